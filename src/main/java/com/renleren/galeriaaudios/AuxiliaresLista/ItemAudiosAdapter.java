/*
 * Supplies list rows for ItemAudio entries: each row shows the name, the formatted duration and a
 * "new" marker, and the row at posSelected is drawn in bold. The adapter keeps the caller's list
 * itself, so getCount and getView follow changes made to it. getView reads posSelected only when a
 * row is drawn, so a new selection set through setPosSelected appears once the rows are redrawn.
 */
package com.renleren.galeriaaudios.AuxiliaresLista;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renleren.galeriaaudios.R;

import java.util.ArrayList;

public class ItemAudiosAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<ItemAudio> items;
    /**
     * Position drawn in bold. The constructor sets it to -1, which matches no row, so no row is
     * bold at first.
     */
    private int posSelected;

    public ItemAudiosAdapter(Activity activity, ArrayList<ItemAudio> items) {
        this.activity = activity;
        this.items = items;
        this.posSelected = -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id rather than its position in the list.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Reuses a recycled row when one is passed in and inflates a new layout only otherwise.
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_audio_layout, null);
        }

        ItemAudio item = items.get(position);

        TextView textView = vi.findViewById(R.id.txtNombre);
        textView.setText(item.getNombre());

        // Both branches set the typeface because a recycled view keeps the previous row's style.
        // Without the NORMAL branch, a reused bold row would stay bold.
        if (this.posSelected == position) {
            //Default : not use.
            //NORMAL : use if you need normal text.
            //BOLD:    use if you need bold text.
            //ITALIC:  use if you need italic text.
            //BOLD_ITALIC:  use if you need bold and italic text.
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
        }

        textView = vi.findViewById(R.id.txtDuracion);
        textView.setText(item.duracionFormateada());

        ImageView imgView = vi.findViewById(R.id.imgNuevo);

        // The marker is set in both cases for the same recycling reason. GONE also frees the
        // marker's space in the row.
        if (item.isNuevo()) {
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
        }

        return vi;
    }

    public int getPosSelected() {
        return posSelected;
    }

    public void setPosSelected(int posSelected) {
        this.posSelected = posSelected;
    }
}
