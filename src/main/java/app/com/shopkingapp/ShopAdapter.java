/*
 * Shows shop items as rows with image, title and price in points, and marks each row "Claim Now"
 * or "EARN POINTS" by comparing the price with the balance stored in preferences. A click passes
 * the row position and that heading text to the listener, so the caller tells the two cases apart
 * from the label shown. Preferences, resources and Glide all use the static
 * SmartSuperActivity.currentRef rather than the view's own context.
 */
package app.com.shopkingapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.developer.webservice.DataModels.messages.DMTimelineInfo;
import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.PrefManager;
import com.developer.webservice.reusables.SmartSuperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds shop items to rows of item_shop and reports row clicks to an ItemClickListener.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {

    private ArrayList<DMTimelineInfo> mData;
    private ItemClickListener mClickListener;

    /**
     * The items are copied into a new ArrayList, so the caller's list can change without affecting
     * the rows.
     */
    public ShopAdapter(List<DMTimelineInfo> data, ItemClickListener listener) {
        this.mData = new ArrayList<>(data);
        this.mClickListener = listener;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shop, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * All context use in this adapter goes through this static reference, so binding depends on
     * currentRef being set.
     */
    private Context getContext() {
        return SmartSuperActivity.currentRef;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {


        DMTimelineInfo dmTimelineInfo = mData.get(position);
        holder.txtPName.setText(dmTimelineInfo.getTitle());
        // The raw price string is shown with " Points" appended, e.g. "250" shows "250 Points".
        holder.txtPrice.setText(dmTimelineInfo.getPrice() + " Points");
        if (PrefManager.getInstance(getContext()).getPreferenceValue(Key.TOTAL_POINT.toString()).length() > 0) {
            // The stored balance is parsed as a float and cast to int, which truncates toward
            // zero: "12.7" shows "You have 12 points"; a non-numeric balance throws
            // NumberFormatException.
            int ponits=(int)Float.parseFloat(PrefManager.getInstance(getContext()).getPreferenceValue(Key.TOTAL_POINT.toString()));
            holder.txtTotalPoint.setText("You have " +ponits+ " points");
        }

        // Glide loads the item image into the row asynchronously, using currentRef for its request
        // lifecycle.
        Glide.with(getContext())
                .load(dmTimelineInfo.getImage())
                .into(holder.imgItem);
        // A row with an empty price gets no claim or earn styling. The balance is compared as a
        // float, so "12.7" can claim a price of 12, and an empty balance counts as 0.
        if (dmTimelineInfo.getPrice().length() > 0) {
            // The price must be a whole-number string; a value such as "12.5" makes
            // Integer.parseInt throw.
            int price = Integer.parseInt(dmTimelineInfo.getPrice());
            String balance = PrefManager.getInstance(getContext()).getPreferenceValue(Key.TOTAL_POINT.toString());
            if (Float.parseFloat(balance.length() > 0 ? balance : "0") >= price) {

                // Claimable rows hide the explanatory line and get the accent background.
                holder.txtHeading.setText("Claim Now");
                holder.txtEText.setVisibility(View.GONE);
                holder.frameSticky.setBackgroundColor(getContext().getResources().getColor(R.color.colorAccentTrans));
                holder.txtTotalPoint.setTextColor(getContext().getResources().getColor(R.color.colorgreenText));
            } else {
                // Rows the balance cannot cover show the two-line earn message on a red
                // background.
                holder.txtHeading.setText("EARN POINTS");
                holder.txtEText.setText("TO GET THIS PRODUCT FREE");
                holder.txtEText.setVisibility(View.VISIBLE);
                holder.frameSticky.setBackgroundColor(getContext().getResources().getColor(R.color.colorRed));
                holder.txtTotalPoint.setTextColor(getContext().getResources().getColor(R.color.colorgreenText));

            }
        }
        // Position is read at click time with getAdapterPosition, which can be
        // RecyclerView.NO_POSITION (-1) if the row was removed and layout has not caught up.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.onItemClick(holder.getAdapterPosition(), holder.txtHeading.getText().toString());
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgItem;
        TextView txtPName, txtPrice, txtTotalPoint, txtHeading, txtEText;
        FrameLayout frameSticky;

        ViewHolder(View itemView) {
            super(itemView);
            imgItem = itemView.findViewById(R.id.imgItem);
            txtPName = itemView.findViewById(R.id.txtPName);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtTotalPoint = itemView.findViewById(R.id.txtTotalPoint);
            frameSticky = itemView.findViewById(R.id.frameSticky);
            txtHeading = itemView.findViewById(R.id.txtHeading);
            txtEText = itemView.findViewById(R.id.txtEText);
        }
    }

    // allows clicks events to be caught
    public interface ItemClickListener {
        /**
         * header carries the row's heading text, "Claim Now" or "EARN POINTS" when the price is
         * set.
         */
        void onItemClick(int pos, String header);
    }
}
