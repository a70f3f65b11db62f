/*
 * Shows the list of draw winners as coloured cards numbered from 1 in list order. The adapter
 * keeps the caller's list by reference instead of copying it. Each bind picks a card colour from a
 * fixed ten-colour palette keyed by the winner's period number, so the same period always gets the
 * same colour, while the row number depends only on the position.
 */
package my.id.pgbn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.model.response.DashboardResponse;

public class PemenangAdapter extends RecyclerView.Adapter<PemenangAdapter.ViewHolder> {

    private final List<DashboardResponse.Pemenang> list;

    public PemenangAdapter(List<DashboardResponse.Pemenang> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pemenang, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        DashboardResponse.Pemenang p = list.get(pos);

        // Palet warna kartu, dipilih berdasarkan periode
        int[] colors = {
                0xFF2563EB, // #2563EB - Biru
                0xFF7C3AED, // #7C3AED - Violet
                0xFF059669, // #059669 - Hijau Zamrud
                0xFFEA580C, // #EA580C - Oranye
                0xFFDC2626, // #DC2626 - Merah
                0xFF0891B2, // #0891B2 - Toska
                0xFFDB2777, // #DB2777 - Merah Muda
                0xFF4F46E5, // #4F46E5 - Indigo
                0xFF65A30D, // #65A30D - Hijau Limau
                0xFF9333EA  // #9333EA - Ungu
        };

        // Falls back to 1 when the period is null or not an integer, which selects the first
        // palette colour.
        int periode = 1;
        try {
            periode = Integer.parseInt(p.getPeriode());
        } catch (Exception ignored) {}

        // Colours repeat every ten periods: period 12 gives (12 - 1) % 10 = 1, the second colour,
        // the same as period 2.
        int colorIndex = (periode - 1) % colors.length;
        holder.cardPemenang.setCardBackgroundColor(colors[colorIndex]);

        holder.tvNomor.setText(String.valueOf(pos + 1));
        holder.tvNamaPemenang.setText(p.getNama());
        holder.tvPeriodePemenang.setText("Periode " + p.getPeriode());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNomor, tvNamaPemenang, tvPeriodePemenang;
        MaterialCardView cardPemenang;

        public ViewHolder(View itemView) {
            super(itemView);

            tvNomor = itemView.findViewById(R.id.tvNomor);
            tvNamaPemenang = itemView.findViewById(R.id.tvNamaPemenang);
            tvPeriodePemenang = itemView.findViewById(R.id.tvPeriodePemenang);
            cardPemenang = itemView.findViewById(R.id.cardPemenang);
        }
    }
}
