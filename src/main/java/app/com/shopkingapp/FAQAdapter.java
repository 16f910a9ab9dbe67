/*
 * Binds FAQ entries to collapsible rows: each row shows its question and hides the answer until
 * the arrow is tapped. The arrow drawables come from the resources of
 * SmartSuperActivity.currentRef, so that reference must be non-null before any row binds;
 * FAQActivity sets it in onResume.
 */
package app.com.shopkingapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.developer.webservice.DataModels.messages.DMTimelineInfo;
import com.developer.webservice.reusables.SmartSuperActivity;

import java.util.ArrayList;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {
    private ArrayList<DMTimelineInfo> faqList;
    private Context context;

    public FAQAdapter(ArrayList<DMTimelineInfo> faqList, Context context) {
        // The list is copied, so later changes to the caller's list reach the screen only through
        // a new adapter.
        this.faqList = new ArrayList<>(faqList);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // position indexes the copied list, whose size getItemCount reports.
        DMTimelineInfo mInfo = faqList.get(position);
        holder.txtQuestion.setText(mInfo.getQuestion());
        holder.txtAnswer.setText(mInfo.getAnswer());
        // A recycled row may have been expanded for another question, so each row starts closed.
        holder.txtAnswer.setVisibility(View.GONE);
        holder.imgArrow.setImageDrawable(SmartSuperActivity.currentRef.getResources().getDrawable(R.drawable.arrow_down));
        // The listener reads the holder's current visibility when tapped, so the toggle stays
        // right after the row is recycled and bound again.
        holder.imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open answer closes and shows the down arrow; a closed one opens and shows the
                // up arrow.
                if (holder.txtAnswer.getVisibility() == View.VISIBLE) {
                    holder. txtAnswer.setVisibility(View.GONE);
                    holder.imgArrow.setImageDrawable(SmartSuperActivity.currentRef.getResources().getDrawable(R.drawable.arrow_down));
                } else {
                    holder. txtAnswer.setVisibility(View.VISIBLE);
                    holder.imgArrow.setImageDrawable(SmartSuperActivity.currentRef.getResources().getDrawable(R.drawable.arrow_up));
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return faqList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtQuestion;
        private TextView txtAnswer;
        private ImageView imgArrow;
        /**
         * The three row views are looked up once per inflated row, so binding does not search the
         * layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtQuestion=itemView.findViewById(R.id.txtQuestion);
            txtAnswer=itemView.findViewById(R.id.txtAnswer);
            imgArrow=itemView.findViewById(R.id.imgArrow);
        }
    }
}
