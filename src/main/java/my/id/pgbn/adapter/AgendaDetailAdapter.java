/*
 * Lists agenda entries from the dashboard reply in a detail view. Each row shows labelled date,
 * status and reason lines, an HTML-formatted description and an optional photo. setData replaces
 * the whole list and redraws it, and onBindViewHolder fills each reused row from its item.
 */
package my.id.pgbn.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.model.response.DashboardResponse;

public class AgendaDetailAdapter extends RecyclerView.Adapter<AgendaDetailAdapter.ViewHolder> {

    private final List<DashboardResponse.Agenda> listAgenda = new ArrayList<>();

    /**
     * A null list leaves the adapter empty.
     */
    public void setData(List<DashboardResponse.Agenda> data) {
        listAgenda.clear();
        if (data != null) {
            listAgenda.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agenda_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DashboardResponse.Agenda item = listAgenda.get(position);

        holder.tvAgenda.setText(safe(item.getAgenda()));
        // A missing value still gets its label; a null date, for example, shows "Tanggal: -".
        holder.tvTanggal.setText("Tanggal: " + safe(item.getTanggal()));
        holder.tvStatus.setText("Status: " + safe(item.getStatus()));
        holder.tvAlasan.setText("Alasan: " + safe(item.getAlasan()));

        String deskripsi = item.getDeskripsi();
        if (deskripsi == null || deskripsi.trim().isEmpty()) {
            holder.tvDeskripsi.setText("Tidak ada deskripsi");
        } else {
            // The description is parsed as HTML in legacy mode, so its tags show as styled text
            // rather than raw markup.
            holder.tvDeskripsi.setText(Html.fromHtml(deskripsi, Html.FROM_HTML_MODE_LEGACY));
        }

        String imageUrl = item.getDokumentasi();
        // A blank URL hides the image. A later bind with a URL makes it visible again, since
        // holders are reused.
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            holder.imgDokumentasi.setVisibility(View.GONE);
        } else {
            holder.imgDokumentasi.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(imageUrl)
                    .fit()
                    .centerCrop()
                    .into(holder.imgDokumentasi);
        }
    }

    @Override
    public int getItemCount() {
        return listAgenda.size();
    }

    /**
     * Null, empty or whitespace-only text becomes "-"; any other text is returned untrimmed.
     */
    private String safe(String value) {
        return value == null || value.trim().isEmpty() ? "-" : value;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAgenda, tvTanggal, tvStatus, tvAlasan, tvDeskripsi;
        ImageView imgDokumentasi;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAgenda = itemView.findViewById(R.id.tvAgenda);
            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvAlasan = itemView.findViewById(R.id.tvAlasan);
            tvDeskripsi = itemView.findViewById(R.id.tvDeskripsi);
            imgDokumentasi = itemView.findViewById(R.id.imgDokumentasi);
        }
    }
}
