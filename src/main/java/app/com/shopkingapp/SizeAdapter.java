/*
 * Lists size names and lets the user pick exactly one. Selection lives in two places: the isClick
 * flags, one per name in the same order, which decide the red or black text, and the static
 * Const.selectedSize, which holds the chosen name for other code to read. Building an adapter
 * clears that static value, a click rewrites every flag, stores the name, notifies the listener
 * and rebinds all rows.
 */
package app.com.shopkingapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.webservice.reusables.Const;
import com.developer.webservice.reusables.SmartSuperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice size picker whose result is published through Const.selectedSize.
 */
public class SizeAdapter extends
        RecyclerView.Adapter<SizeAdapter.ViewHolder> {
    private List<String> originalNamesList;
    private Context context;
    private ONSizeClick mListener;
    /**
     * Parallel to originalNamesList: index i is true only for the selected size, and both lists
     * always have the same length.
     */
    private ArrayList<Boolean> isClick;

    // data is passed into the constructor
    public SizeAdapter(List<String> names, Context cons, ONSizeClick listener) {
        // Copied so the flag list built below always matches the names this adapter holds.
        originalNamesList = new ArrayList<>(names);
        this.context = cons;
        this.mListener=listener;
        isClick=new ArrayList<>();
        // A new adapter discards any size chosen through an earlier one, so nothing counts as
        // selected until a row is tapped.
        Const.selectedSize="";
        for (int i = 0; i < originalNamesList.size(); i++) {
            isClick.add(false);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public SizeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_size, viewGroup, false);

        return new SizeAdapter.ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull final SizeAdapter.ViewHolder holder, final int position) {
        // The holder's adapter position is used instead of the position parameter to index both
        // lists.
        final String data = originalNamesList.get(holder.getAdapterPosition());
        holder.txtSize.setText(data);

        // The selected size is drawn red; every other size is black.
        if (isClick.get(holder.getAdapterPosition())){
            holder.txtSize.setTextColor(SmartSuperActivity.currentRef.getResources().getColor(R.color.colorRed));
        }else {
            holder.txtSize.setTextColor(SmartSuperActivity.currentRef.getResources().getColor(R.color.color_black));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing then re-adding at the same index replaces each flag in place, keeping
                // size and order. With three sizes and the second tapped, the flags become false,
                // true, false and selectedSize becomes that row's text.
                for (int i = 0; i < isClick.size(); i++) {
                    if (holder.getAdapterPosition() == i) {
                        isClick.remove(i);
                        isClick.add(i, true);
                        Const.selectedSize=data;
                    } else {
                        isClick.remove(i);
                        isClick.add(i, false);
                    }
                }
                // The listener runs after the flags and Const.selectedSize are updated, so it can
                // read the new choice.
                if (mListener!=null){
                    mListener.onSizeSelect();
                }

                // Every row is rebound so the previously selected size turns back to black.
                notifyDataSetChanged();
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return originalNamesList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        private TextView txtSize;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtSize = itemLayoutView.findViewById(R.id.txtSize);
        }
    }

    public interface ONSizeClick{
        /**
         * Carries no argument; the chosen size is read from Const.selectedSize.
         */
        public void onSizeSelect();
    }
}
