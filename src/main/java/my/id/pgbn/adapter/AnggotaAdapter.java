/*
 * Shows the admin's member list. The screen hands a fresh list to setData, which replaces the
 * adapter's contents and redraws every row; onBindViewHolder then reads one entry per position,
 * with blank fields shown as "-".
 */
package my.id.pgbn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.model.response.AnggotaResponse;

/**
 * Admin member list: one row per member with name, phone and member id.
 */
public class AnggotaAdapter extends RecyclerView.Adapter<AnggotaAdapter.ViewHolder> {

    /**
     * Owned by the adapter and changed only through setData, so getItemCount and onBindViewHolder
     * always see the same list.
     */
    private final List<AnggotaResponse.Anggota> data = new ArrayList<>();

    /**
     * Copies entries into the adapter's own list; null gives an empty list. The whole list is
     * redrawn.
     */
    public void setData(List<AnggotaResponse.Anggota> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // The whole list may have changed, so no finer change notice fits.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_anggota, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AnggotaResponse.Anggota item = data.get(position);

        holder.tvNama.setText(safe(item.getNama()));
        holder.tvNoTelp.setText(safe(item.getNoTelp()));
        // For example, id "A07" shows "ID Anggota: A07", and a null id shows "ID Anggota: -".
        holder.tvIdAnggota.setText("ID Anggota: " + safe(item.getIdAnggota()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Null, "" and all-blank text such as "  " all become "-"; other text is returned untrimmed.
     */
    private String safe(String s) {
        return s == null || s.trim().isEmpty() ? "-" : s;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNama, tvNoTelp, tvIdAnggota;

        ViewHolder(View itemView) {
            super(itemView);
            tvNama = itemView.findViewById(R.id.tvNama);
            tvNoTelp = itemView.findViewById(R.id.tvNoTelp);
            tvIdAnggota = itemView.findViewById(R.id.tvIdAnggota);
        }
    }
}
