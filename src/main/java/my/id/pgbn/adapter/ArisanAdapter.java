/*
 * Shows arisan members in a list with name, phone and a dues line. The list passed in is used
 * directly, so the adapter shows changes to it only after the caller notifies it.
 */
package my.id.pgbn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.model.response.ArisanResponse;

public class ArisanAdapter extends RecyclerView.Adapter<ArisanAdapter.ViewHolder> {

    /**
     * Kept by reference and must not be null: getItemCount calls size on it directly.
     */
    private final List<ArisanResponse.Anggota> data;

    public ArisanAdapter(List<ArisanResponse.Anggota> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_arisan, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ArisanResponse.Anggota item = data.get(position);

        holder.tvNama.setText(item.getNama());
        holder.tvTelepon.setText(item.getNoTelp());

        // A null or empty dues value shows the unpaid text. A value of spaces alone still counts
        // as a value and is shown as given.
        if (item.getIuran() != null && !item.getIuran().isEmpty()) {
            holder.tvIuran.setText("Iuran: " + item.getIuran());
        } else {
            holder.tvIuran.setText("Iuran: Belum Bayar");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNama, tvTelepon, tvIuran;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNama = itemView.findViewById(R.id.tvNama);
            tvTelepon = itemView.findViewById(R.id.tvTelepon);
            tvIuran = itemView.findViewById(R.id.tvIuran);
        }
    }
}
