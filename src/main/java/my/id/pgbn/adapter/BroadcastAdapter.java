/*
 * Lists broadcast messages with title, text and creation time. Unread rows show bold and fully
 * opaque; read rows show normal weight at 75% opacity. A tap hands that row's item to the
 * listener. The list given to the constructor is used directly, so the caller must notify the
 * adapter after changing it.
 */
package my.id.pgbn.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.model.response.BroadcastResponse;

public class BroadcastAdapter extends RecyclerView.Adapter<BroadcastAdapter.ViewHolder> {

    private final List<BroadcastResponse.BroadcastItem> items;
    /**
     * Rows are inflated with this context rather than the parent's.
     */
    private final Context context;

    private final OnBroadcastClickListener listener;

    public interface OnBroadcastClickListener {
        void onBroadcastClick(BroadcastResponse.BroadcastItem item);
    }

    public BroadcastAdapter(
            Context context,
            List<BroadcastResponse.BroadcastItem> items,
            OnBroadcastClickListener listener
    ) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_broadcast, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BroadcastResponse.BroadcastItem item = items.get(position);

        holder.tvJudul.setText(item.getJudul());
        holder.tvPesan.setText(item.getPesan());
        holder.tvTanggal.setText(item.getCreatedAt());

        // Both branches set typeface and alpha; otherwise a reused holder would keep the styling
        // of its previous item.
        if (!item.isRead()) {
            // A null typeface with a style picks the default family in that style.
            holder.tvJudul.setTypeface(null, Typeface.BOLD);
            holder.tvPesan.setTypeface(null, Typeface.BOLD);
            holder.itemView.setAlpha(1f);
        } else {
            holder.tvJudul.setTypeface(null, Typeface.NORMAL);
            holder.tvPesan.setTypeface(null, Typeface.NORMAL);
            holder.itemView.setAlpha(0.75f);
        }

        // The null check lets the adapter be built without a tap listener.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBroadcastClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound for it.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvJudul, tvPesan, tvTanggal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvJudul = itemView.findViewById(R.id.tvBroadcastJudul);
            tvPesan = itemView.findViewById(R.id.tvBroadcastPesan);
            tvTanggal = itemView.findViewById(R.id.tvBroadcastTanggal);
        }
    }
}
