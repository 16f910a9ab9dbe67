/*
 * Binds order records to rows of item_order. Each row shows a 1-based order number, the order id,
 * the product name in two views, a status label mapped from a numeric code, tracking number and
 * courier with "NA" for empty values, and a reformatted date. The list is copied when the adapter
 * is built, so only a new adapter shows new orders.
 */
package app.com.shopkingapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.webservice.DataModels.messages.DMTimelineInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows are driven only by the copied list; nothing here adds or removes items after construction.
 */
public class OrderAdapter extends
        RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    private ArrayList<DMTimelineInfo> orderList;
    private Context context;

    /**
     * The ArrayList copy means later changes to the caller's list never reach this adapter, and
     * its item count stays fixed.
     */
    public OrderAdapter(ArrayList<DMTimelineInfo> orders, Context cons) {
        orderList = new ArrayList<>(orders);
        this.context = cons;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                         int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_order, viewGroup, false);

        return new ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DMTimelineInfo dmTimelineInfo=orderList.get(position);
        // The label comes from the row position, not the data: position 0 shows "Order No. 1",
        // position 4 shows "Order No. 5".
        holder.orderIndex.setText("Order No. "+(position+1));
        holder.orderId.setText(dmTimelineInfo.getOID());
        holder.pName.setText(dmTimelineInfo.getProduct());
        // The product name fills two separate views in the row layout.
        holder.txtPName.setText(dmTimelineInfo.getProduct());

        // Status codes: empty or "0" shows "Processing", "1" "Shipped", "2" "Cancel", "3"
        // "Completed". Any other value shows no status.
        if (!dmTimelineInfo.getStatus().isEmpty()&&!dmTimelineInfo.getStatus().equalsIgnoreCase("0")) {
            if (dmTimelineInfo.getStatus().equalsIgnoreCase("1")) {
                holder.status.setText("Shipped");
            }else if (dmTimelineInfo.getStatus().equalsIgnoreCase("2")) {
                holder.status.setText("Cancel");
            }else if (dmTimelineInfo.getStatus().equalsIgnoreCase("3")){
                holder.status.setText("Completed");
            }else {
                // An unknown code sets empty text so a recycled row does not keep the previous
                // order's status.
                holder.status.setText("");
            }
        }else {
            holder.status.setText("Processing");
        }
        // Empty tracking and courier values both fall back to the literal "NA".
        if (dmTimelineInfo.getTracking().isEmpty()){
            holder.txtTNo.setText("NA");
        }else {
            holder.txtTNo.setText(dmTimelineInfo.getTracking());
        }
        if (dmTimelineInfo.getCompany().isEmpty()){
            holder.cCompany.setText("NA");
        }else {
            holder.cCompany.setText(dmTimelineInfo.getCompany());
        }
        // A year-month-day input is shown as day/month/year. An empty or unparsable date shows no
        // date.
        holder.date.setText("");
        if (!dmTimelineInfo.getDate().isEmpty()) {
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range field such as month
                // 13 rolls into the next year instead of throwing, and parse ignores any text
                // after the date part.
                SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd");
                Date myDate = inputDate.parse(dmTimelineInfo.getDate());
                SimpleDateFormat outputDate = new SimpleDateFormat("dd/MM/yyyy");
                holder.date.setText(outputDate.format(myDate));
            } catch (Exception e) {
                // A date that cannot be parsed is printed and leaves the cleared, empty text.
                e.printStackTrace();
            }

        }

    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return orderList.size();
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder caches its views once, so binding does no view lookups.
         */
        private TextView orderIndex, orderId;
        private TextView txtTNo, pName, txtPName, status, date, cCompany;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            orderIndex = itemLayoutView.findViewById(R.id.orderIndex);
            orderId = itemLayoutView.findViewById(R.id.orderId);
            txtTNo = itemLayoutView.findViewById(R.id.txtTNo);
            pName = itemLayoutView.findViewById(R.id.pName);
            txtPName = itemLayoutView.findViewById(R.id.txtPName);
            status = itemLayoutView.findViewById(R.id.status);
            date = itemLayoutView.findViewById(R.id.date);
            cCompany = itemLayoutView.findViewById(R.id.cCompany);
        }
    }
}
