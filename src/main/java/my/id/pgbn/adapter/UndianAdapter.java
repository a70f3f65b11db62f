/*
 * Lists draw candidates with name, phone number and contribution amount. The adapter holds the
 * list passed to its constructor, not a copy, so changes made through that list appear after the
 * caller notifies the adapter.
 */
package my.id.pgbn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.model.response.UndianResponse;

public class UndianAdapter extends RecyclerView.Adapter<UndianAdapter.ViewHolder> {

    private final List<UndianResponse.Kandidat> data;

    public UndianAdapter(List<UndianResponse.Kandidat> orang) {
        this.data = orang;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_undian, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        UndianResponse.Kandidat o = data.get(pos);
        holder.tvNama.setText(o.getNama());
        holder.tvTelepon.setText(o.getNoTelp());
        // The contribution is appended as it is after the "Iuran: " label, with no number
        // formatting.
        holder.tvIuran.setText("Iuran: " + o.getIuran());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three text views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNama, tvTelepon, tvIuran;

        public ViewHolder(View v) {
            super(v);
            tvNama = v.findViewById(R.id.tvNama);
            tvTelepon = v.findViewById(R.id.tvTelepon);
            tvIuran = v.findViewById(R.id.tvIuran);
        }
    }
}
