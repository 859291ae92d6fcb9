/*
 * Shows Characteristics items in a RecyclerView, each row with a name, a point count, an add-point
 * button and a delete icon. Pressing add increments the in-memory item, refreshes the label and
 * writes the new value to the characteristics table through addPoint, which then tells the owning
 * CharacteristicsActivity to changePointsValue. Delete taps are passed to the activity's
 * showDeleteCharDialog. remove drops the item from the shared list and deletes its row when the id
 * is non-zero. The public needToShow flag decides at each bind whether add buttons are shown.
 */
package gos.denver.rpg.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import gos.denver.rpg.CharacteristicsActivity;
import gos.denver.rpg.R;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Characteristics;

import java.util.ArrayList;

public class CharacteristicsAdapter extends RecyclerView.Adapter<CharacteristicsAdapter.ViewHolder> {

    /**
     * Read only in onBindViewHolder, so after changing it the caller must rebind, for example with
     * notifyDataSetChanged, before visible rows reflect it.
     */
    public Boolean needToShow = true;
    /**
     * The caller's own list: add and remove change it in place.
     */
    public ArrayList<Characteristics> characteristicsList;
    Context mContext;
    CharacteristicsActivity activity;

    public CharacteristicsAdapter(ArrayList<Characteristics> characteristicsList, Context context, CharacteristicsActivity activity) {
        this.characteristicsList = characteristicsList;
        mContext = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_characteristic, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Characteristics item = characteristicsList.get(position);

        holder.name.setText(item.getName());
        holder.characteristicsPoints.setText(String.valueOf(item.getPoints()));

        // INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout
        // whether or not points can be added.
        if (needToShow) holder.btnAddPoint.setVisibility(View.VISIBLE);
        else holder.btnAddPoint.setVisibility(View.INVISIBLE);

        holder.btnAddPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is changed first so both the label and the stored value use the
                // incremented number; 4 points become 5 on screen and in the points column.
                item.setPoints(item.getPoints() + 1);
                holder.characteristicsPoints.setText(String.valueOf(item.getPoints()));
                addPoint(item);
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDeleteCharDialog(item);
            }
        });

    }

    void addPoint(Characteristics item) {
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("points", item.getPoints());

        // The where clause is built from the item id, so only the row with that _id is updated.
        db.update("characteristics",
                cv,
                "_id = " + item.getId(),
                null);
        cv.clear();

        db.close();
        // Runs after the update and close, so the activity sees the value already stored.
        activity.changePointsValue();
    }

    public void add(Characteristics item, int position) {
        characteristicsList.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(Characteristics item) {
        try {
            // If the item is absent, indexOf gives -1 and the list removal throws; the catch only
            // prints the trace, so neither the list nor the database changes.
            int position = characteristicsList.indexOf(item);
            characteristicsList.remove(position);
            notifyItemRemoved(position);

            // An id of 0 is treated as an item with no stored row, so only the list entry is
            // removed.
            if (item.getId() != 0) {
                DatabaseHelper dbHelper = DatabaseHelper.getHelper(mContext);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete("characteristics",
                        "_id = " + item.getId(), null);
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return characteristicsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView characteristicsPoints;
        public Button btnAddPoint;
        public ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvCharacteristicName);
            characteristicsPoints = (TextView) itemView.findViewById(R.id.tvCharValue);
            btnAddPoint = (Button) itemView.findViewById(R.id.btnAddPoint);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDeleteSkill);
        }

    }
}
