/*
 * Shows agenda entries in an admin list, each with title, date, status, description and an
 * optional photo. Edit or delete taps on an entry go to the listener given at construction.
 * setData replaces the whole list and redraws every row, and onBindViewHolder refills reused rows
 * as they scroll.
 */
package my.id.pgbn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.model.response.AgendaResponse;

public class AgendaAdminAdapter extends RecyclerView.Adapter<AgendaAdminAdapter.ViewHolder> {

    public interface OnAgendaActionListener {
        void onEdit(AgendaResponse.Agenda agenda);
        void onDelete(AgendaResponse.Agenda agenda);
    }

    /**
     * setData copies entries into this list, so later changes to the caller's list don't show
     * until setData is called again.
     */
    private final List<AgendaResponse.Agenda> data = new ArrayList<>();
    private final OnAgendaActionListener listener;

    public AgendaAdminAdapter(OnAgendaActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null list empties the adapter instead of failing.
     */
    public void setData(List<AgendaResponse.Agenda> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agenda_admin, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AgendaResponse.Agenda item = data.get(position);

        holder.tvAgenda.setText(safe(item.getAgenda()));
        holder.tvTanggal.setText(safe(item.getTanggal()));
        holder.tvStatus.setText(safe(item.getStatus()));
        holder.tvDeskripsi.setText(safe(item.getDeskripsi()));

        // A blank or missing photo URL hides the image and clears any drawable left from the row's
        // earlier item, since holders are reused.
        String dokumentasi = item.getDokumentasi();
        if (dokumentasi != null && !dokumentasi.trim().isEmpty()) {
            holder.imgDokumentasi.setVisibility(View.VISIBLE);

            // fit makes Picasso wait until the view has been measured, and centerCrop then fills
            // it.
            Picasso.get()
                    .load(dokumentasi)
                    .fit()
                    .centerCrop()
                    .into(holder.imgDokumentasi);
        } else {
            holder.imgDokumentasi.setVisibility(View.GONE);
            holder.imgDokumentasi.setImageDrawable(null);
        }

        // The listeners are set on each bind, so they capture the item at this position rather
        // than an earlier one.
        holder.btnEdit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEdit(item);
            }
        });

        holder.btnHapus.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Null, empty or whitespace-only text shows as "-". For example, "  " becomes "-", while " a "
     * is kept as it is.
     */
    private String safe(String value) {
        return value == null || value.trim().isEmpty() ? "-" : value;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAgenda, tvTanggal, tvStatus, tvDeskripsi;
        ImageView imgDokumentasi;
        MaterialButton btnEdit, btnHapus;

        ViewHolder(View itemView) {
            super(itemView);
            tvAgenda = itemView.findViewById(R.id.tvAgenda);
            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDeskripsi = itemView.findViewById(R.id.tvDeskripsi);
            imgDokumentasi = itemView.findViewById(R.id.imgDokumentasi);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnHapus = itemView.findViewById(R.id.btnHapus);
        }
    }
}
