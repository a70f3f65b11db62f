/*
 * Shows financial transactions, each with date, description, type, amount and an optional proof
 * image, and can report taps on a row. The list from the constructor is kept by reference. The
 * amount arrives as text and is parsed and reformatted as rupiah on every bind. Proof images load
 * through Picasso from the item's bukti string, and rows without one hide the image area.
 */
package my.id.pgbn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import my.id.pgbn.R;
import my.id.pgbn.model.response.DashboardResponse;

public class TransaksiKeuanganAdapter extends RecyclerView.Adapter<TransaksiKeuanganAdapter.ViewHolder> {

    public interface OnTransaksiClickListener {
        void onClick(DashboardResponse.Transaksi item);
    }

    private final List<DashboardResponse.Transaksi> list;
    private final OnTransaksiClickListener listener;

    /**
     * Without a listener, rows do not respond to taps.
     */
    public TransaksiKeuanganAdapter(List<DashboardResponse.Transaksi> list) {
        this.list = list;
        this.listener = null;
    }

    public TransaksiKeuanganAdapter(List<DashboardResponse.Transaksi> list, OnTransaksiClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transaksi_keuangan, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DashboardResponse.Transaksi item = list.get(position);

        holder.tvTanggal.setText(item.getTanggal());
        holder.tvUraian.setText(item.getUraian());

        String jenis = item.getJenis();
        // A null type shows as blank; otherwise it is upper-cased with the root locale, so the
        // result does not depend on the device language.
        if (jenis != null) {
            holder.tvJenis.setText(jenis.toUpperCase(Locale.ROOT));
        } else {
            holder.tvJenis.setText("");
        }

        // A null, empty or unparseable amount is shown as 0, so "abc" renders "Rp 0" instead of
        // failing the bind.
        double jumlah = 0;
        try {
            if (item.getJumlah() != null && !item.getJumlah().isEmpty()) {
                jumlah = Double.parseDouble(item.getJumlah());
            }
        } catch (Exception ignored) {}

        holder.tvJumlah.setText("Rp " + formatRupiah(jumlah));

        String bukti = item.getBukti();
        if (bukti != null && !bukti.trim().isEmpty()) {
            holder.tvLabelBukti.setVisibility(View.VISIBLE);
            holder.imgBukti.setVisibility(View.VISIBLE);

            // The image is resized to the view's bounds and cropped to fill it.
            Picasso.get()
                    .load(bukti)
                    .fit()
                    .centerCrop()
                    .into(holder.imgBukti);
        } else {
            holder.tvLabelBukti.setVisibility(View.GONE);
            holder.imgBukti.setVisibility(View.GONE);
            // Clearing the drawable keeps a recycled row from still showing an earlier row's proof
            // image.
            holder.imgBukti.setImageDrawable(null);
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onClick(item));
        } else {
            // Removes any handler the recycled row view may carry, so a tap does nothing.
            holder.itemView.setOnClickListener(null);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTanggal, tvUraian, tvJenis, tvJumlah, tvLabelBukti;
        ImageView imgBukti;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            tvUraian = itemView.findViewById(R.id.tvUraian);
            tvJenis = itemView.findViewById(R.id.tvJenis);
            tvJumlah = itemView.findViewById(R.id.tvJumlah);
            tvLabelBukti = itemView.findViewById(R.id.tvLabelBukti);
            imgBukti = itemView.findViewById(R.id.imgBukti);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    private String formatRupiah(double amount) {
        // Rounds to whole rupiah and uses dots as thousands separators, e.g. 2500.4 becomes
        // "2.500".
        return String.format(Locale.US, "%,.0f", amount).replace(',', '.');
    }
}
