/*
 * Admin list of cash-book or bank-book transactions with detail, edit and delete buttons on each
 * row. setKasData and setBankData each convert their own response type into the shared
 * TransaksiItem model and replace the whole list, so only one source is shown at a time. Binding
 * formats each row like TransaksiKeuanganAdapter and uses the same row layout. Button taps go to
 * the OnKasActionListener registered at the time of the tap. The detail button is shown only for
 * kas rows whose transaction type is "iuran".
 */
package my.id.pgbn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.id.pgbn.R;
import my.id.pgbn.model.response.BukuBankItemResponse;
import my.id.pgbn.model.response.KasItemResponse;

public class TransaksiKeuanganAdminAdapter extends RecyclerView.Adapter<TransaksiKeuanganAdminAdapter.ViewHolder> {

    /**
     * Callbacks receive the bound TransaksiItem; kas rows carry their ids and transaction type,
     * while bank rows leave those fields null.
     */
    public interface OnKasActionListener {
        void onDetail(TransaksiItem item);
        void onEdit(TransaksiItem item);
        void onDelete(TransaksiItem item);
    }

    private final List<TransaksiItem> data = new ArrayList<>();
    private OnKasActionListener listener;

    public void setOnKasActionListener(OnKasActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list with kas items; a null argument leaves it empty. Ids are turned into
     * strings so TransaksiItem can hold them next to the other text fields.
     */
    public void setKasData(List<KasItemResponse> items) {
        data.clear();

        if (items != null) {
            for (KasItemResponse it : items) {
                TransaksiItem m = new TransaksiItem();
                m.tanggal = it.getTanggal();
                m.uraian = it.getUraian();
                m.jenis = it.getJenis();
                m.jumlah = it.getJumlah();
                m.bukti = it.getBukti();
                m.kategori = it.getKategori();
                m.tipeTransaksi = it.getTipe_transaksi();
                m.idKas = String.valueOf(it.getId_kas());
                m.idKategori = String.valueOf(it.getId_kategori());
                data.add(m);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Bank items supply no transaction type or ids, so those fields stay null and the detail
     * button is hidden for every bank row.
     */
    public void setBankData(List<BukuBankItemResponse> items) {
        data.clear();

        if (items != null) {
            for (BukuBankItemResponse it : items) {
                TransaksiItem m = new TransaksiItem();
                m.tanggal = it.getTanggal();
                m.uraian = it.getUraian();
                m.jenis = it.getJenis();
                m.jumlah = it.getJumlah();
                m.bukti = it.getBukti();
                m.kategori = it.getKategori();
                data.add(m);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transaksi_keuangan, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransaksiItem item = data.get(position);

        holder.tvTanggal.setText(safe(item.tanggal));

        // Missing values display as "-"; the type is upper-cased after that substitution.
        String jenisText = safe(item.jenis);
        holder.tvJenis.setText(jenisText.toUpperCase(Locale.ROOT));

        holder.tvUraian.setText(safe(item.uraian));
        holder.tvJumlah.setText("Rp " + formatRupiah(item.jumlah));

        String bukti = item.bukti;

        if (bukti != null && !bukti.trim().isEmpty()) {
            holder.tvLabelBukti.setVisibility(View.VISIBLE);
            holder.imgBukti.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(bukti)
                    .fit()
                    .centerCrop()
                    .into(holder.imgBukti);
        } else {
            holder.tvLabelBukti.setVisibility(View.GONE);
            holder.imgBukti.setVisibility(View.GONE);
            // Clearing the drawable stops a recycled row from showing another row's proof image.
            holder.imgBukti.setImageDrawable(null);
        }

        // equalsIgnoreCase returns false for null, so rows without a type never show the detail
        // button.
        if ("iuran".equalsIgnoreCase(item.tipeTransaksi)) {
            holder.btnDetail.setVisibility(View.VISIBLE);
        } else {
            holder.btnDetail.setVisibility(View.GONE);
        }

        // All three handlers read the listener field when tapped, so setting it after binding
        // still takes effect; with no listener the taps do nothing.
        holder.btnDetail.setOnClickListener(v -> {
            if (listener != null) listener.onDetail(item);
        });

        holder.btnEdit.setOnClickListener(v -> {
            if (listener != null) listener.onEdit(item);
        });

        holder.btnDelete.setOnClickListener(v -> {
            if (listener != null) listener.onDelete(item);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private String safe(String s) {
        return s == null || s.trim().isEmpty() ? "-" : s;
    }

    private String formatRupiah(double amount) {
        // Whole rupiah with dot grouping, e.g. 1500000.0 becomes "1.500.000".
        return String.format(Locale.US, "%,.0f", amount).replace(',', '.');
    }

    /**
     * Common row model filled by both setters; jumlah is already numeric here, unlike the text
     * amount used by TransaksiKeuanganAdapter.
     */
    public static class TransaksiItem {
        public String tanggal;
        public String uraian;
        public double jumlah;
        public String jenis;
        public String bukti;
        public String kategori;
        public String tipeTransaksi;
        public String idKas;
        public String idKategori;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTanggal, tvUraian, tvJenis, tvJumlah, tvLabelBukti;
        ImageView imgBukti;
        MaterialButton btnDetail, btnEdit, btnDelete;

        ViewHolder(View v) {
            super(v);

            tvTanggal = v.findViewById(R.id.tvTanggal);
            tvUraian = v.findViewById(R.id.tvUraian);
            tvJenis = v.findViewById(R.id.tvJenis);
            tvJumlah = v.findViewById(R.id.tvJumlah);
            tvLabelBukti = v.findViewById(R.id.tvLabelBukti);
            imgBukti = v.findViewById(R.id.imgBukti);
            btnDetail = v.findViewById(R.id.btnDetail);
            btnEdit = v.findViewById(R.id.btnEdit);
            btnDelete = v.findViewById(R.id.btnDelete);
        }
    }
}
