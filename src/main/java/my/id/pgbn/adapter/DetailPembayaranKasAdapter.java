/*
 * Shows a list of per-member kas payment rows, each with name, amount, paid status, payment date
 * and a button that flips the status. setData copies the given items into a list the adapter owns
 * and redraws every row, so later changes to the caller's list are not seen until setData is
 * called again. onBindViewHolder fills a cached ViewHolder from the item at its position. The
 * status button hands that item to whichever OnStatusClickListener is registered when the button
 * is tapped.
 */
package my.id.pgbn.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.id.pgbn.R;
import my.id.pgbn.model.response.DetailKasResponse;

public class DetailPembayaranKasAdapter
        extends RecyclerView.Adapter<DetailPembayaranKasAdapter.ViewHolder> {

    /**
     * The adapter's own copy of the rows; setData replaces it as a whole and it is never null.
     */
    private final List<DetailKasResponse.Data> data = new ArrayList<>();
    private OnStatusClickListener statusListener;

    public interface OnStatusClickListener {
        void onStatusClick(DetailKasResponse.Data item);
    }

    public void setOnStatusClickListener(OnStatusClickListener listener) {
        this.statusListener = listener;
    }

    /**
     * A null argument empties the list, so the view shows no rows.
     */
    public void setData(List<DetailKasResponse.Data> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_kas, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DetailKasResponse.Data item = data.get(position);

        holder.tvNama.setText(safe(item.getNama()));
        holder.tvJumlah.setText("Rp " + formatRupiah(item.getJumlah()));

        // A missing or blank status becomes "-", which is not "paid" and so is shown in red.
        String status = safe(item.getStatus());
        holder.tvStatus.setText(status.toUpperCase(Locale.ROOT));

        if ("paid".equalsIgnoreCase(status)) {
            holder.tvStatus.setTextColor(Color.rgb(22, 131, 75));
        } else {
            holder.tvStatus.setTextColor(Color.rgb(214, 69, 69));
        }

        String tanggalBayar = item.getTanggal_bayar();
        if (tanggalBayar == null || tanggalBayar.trim().isEmpty()) {
            holder.tvTanggalBayar.setText("Belum melakukan pembayaran");
            holder.tvTanggalBayar.setVisibility(View.VISIBLE);
        } else {
            holder.tvTanggalBayar.setText("Tanggal bayar: " + tanggalBayar);
            holder.tvTanggalBayar.setVisibility(View.VISIBLE);
        }

        // The label uses the raw status, so a null status counts as unpaid and the button offers
        // "UBAH KE PAID".
        holder.btnStatus.setText("paid".equalsIgnoreCase(item.getStatus())
                ? "UBAH KE UNPAID"
                : "UBAH KE PAID");

        // The listener field is read at tap time, so a listener set after binding still receives
        // taps; the item passed is the one bound at this position.
        holder.btnStatus.setOnClickListener(v -> {
            if (statusListener != null) {
                statusListener.onStatusClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private String safe(String value) {
        return value == null || value.trim().isEmpty() ? "-" : value;
    }

    private String formatRupiah(double amount) {
        // Formats with US comma grouping, swaps the commas for dots and drops decimals, e.g.
        // 1500000.0 becomes "1,500,000" and then "1.500.000".
        return String.format(Locale.US, "%,.0f", amount).replace(',', '.');
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNama, tvJumlah, tvStatus, tvTanggalBayar;
        MaterialButton btnStatus;

        ViewHolder(View v) {
            super(v);
            tvNama = v.findViewById(R.id.tvNama);
            tvJumlah = v.findViewById(R.id.tvJumlah);
            tvStatus = v.findViewById(R.id.tvStatus);
            tvTanggalBayar = v.findViewById(R.id.tvTanggalBayar);
            btnStatus = v.findViewById(R.id.btnStatus);
        }
    }
}
