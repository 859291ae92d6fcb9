/*
 * Shows the player's level and unspent points, plus the characteristics stored in SQLite, and lets
 * the user add or delete characteristics. onResume reads the labels from ExperienceHelper and
 * builds a fresh CharacteristicsAdapter from the characteristics table each time. That adapter
 * receives this activity. adapter stays null until the first onResume, and the add, delete and
 * point-spending paths all use it. changePointsValue and showDeleteCharDialog are public for use
 * from outside this class.
 */
package gos.denver.rpg;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.melnykov.fab.FloatingActionButton;

import gos.denver.rpg.adapters.CharacteristicsAdapter;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Characteristics;
import gos.denver.rpg.helpers.ExperienceHelper;
import gos.denver.rpg.helpers.LogHelper;
import gos.denver.rpg.views.SlidingDrawer;

import java.util.ArrayList;

public class CharacteristicsActivity extends ActionBarActivity {

    RecyclerView rvChatacteristics;
    TextView tvCurrLevel, tvPointsCount;
    CharacteristicsAdapter adapter;
    EditText etCharName;
    View positiveAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_characteristics);
        SlidingDrawer.attachDrawer(this, this, R.layout.activity_characteristics);
        tvCurrLevel = (TextView) findViewById(R.id.tvLevelValue);
        tvPointsCount = (TextView) findViewById(R.id.tvPointsValue);

        rvChatacteristics = (RecyclerView) findViewById(R.id.rvCharacteristics);
        rvChatacteristics.setHasFixedSize(true);
        rvChatacteristics.setLayoutManager(new LinearLayoutManager(this));
        rvChatacteristics.setItemAnimator(new DefaultItemAnimator());
        FloatingActionButton btnAdd = (FloatingActionButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCharacteristicDialog();
            }
        });
        btnAdd.attachToRecyclerView(rvChatacteristics);
    }

    /**
     * Reads every characteristics row in the database's default order. On an empty table
     * moveToFirst is false, so the result is an empty list. Each Characteristics is built from the
     * cursor's current row, which is why it is created before moveToNext.
     */
    ArrayList<Characteristics> getCharacteristics() {
        SQLiteDatabase db = DatabaseHelper.getHelper(this).getReadableDatabase();
        Cursor c = db.query("characteristics", new String[]{"_id", "name", "points"},
                null, null, null, null, null);
        ArrayList<Characteristics> charList = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                charList.add(new Characteristics(c));
            } while (c.moveToNext());
        }
        c.close();
        LogHelper.d("LIST SIZE " + charList.size());
        return charList;
    }

    /**
     * Spends one point. It reads the number shown in tvPointsCount rather than the stored value,
     * decrements it, displays it and subtracts 1 through ExperienceHelper. The label must hold a
     * plain integer, or parseInt throws. When the count drops to 0 or below, for example 1 to 0,
     * needToShow is turned off and the whole list is rebound.
     */
    public void changePointsValue() {
        int newPoints = Integer.parseInt(tvPointsCount.getText().toString());
        --newPoints;
        tvPointsCount.setText(String.valueOf(newPoints));
        ExperienceHelper.decreasePoints(this, 1);

        if (newPoints <= 0) {
            adapter.needToShow = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses the dialog_add_skill layout and replaces the field's hint. The OK button is fetched
     * before the dialog is shown and is enabled only while the trimmed text is non-empty, so a
     * name of only spaces cannot be submitted. The text is still passed on untrimmed.
     */
    void showAddCharacteristicDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.add_characteristic))
                .titleColorRes(R.color.primaryColor)
                .customView(R.layout.dialog_add_skill)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.Callback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        saveNewCharacteristic(etCharName.getText().toString());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                })
                .build();
        positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        etCharName = (EditText) dialog.getCustomView().findViewById(R.id.etSkillName);
        etCharName.setHint(getString(R.string.name));
        etCharName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                positiveAction.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog.show();
        // Set after show, so the dialog opens with OK disabled until text is typed.
        positiveAction.setEnabled(false);
    }

    /**
     * Inserts the row with 0 points, then appends it at the end of the adapter using the id
     * returned by insert; this needs adapter to have been set by onResume.
     */
    void saveNewCharacteristic(String name) {
        SQLiteDatabase db = DatabaseHelper.getHelper(this).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("points", 0);
        long charId = db.insert("characteristics", null, cv);
        db.close();
        cv.clear();
        adapter.add(new Characteristics((int) charId, name, 0), adapter.getItemCount());
    }

    /**
     * Only Yes calls adapter.remove; whatever else removal does is up to the adapter.
     */
    public void showDeleteCharDialog(final Characteristics characteristic) {
        new MaterialDialog.Builder(this)
                .content("Удалить?")
                .theme(Theme.DARK)
                .positiveText(getString(R.string.yes))
                .negativeText(getString(R.string.no))
                .callback(new MaterialDialog.Callback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        adapter.remove(characteristic);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                })
                .build().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels and the list are rebuilt on every resume so points spent or earned on other
        // screens are reflected.
        tvCurrLevel.setText(String.valueOf(ExperienceHelper.getPlayerCurrentLevel(this)));
        tvPointsCount.setText(String.valueOf(ExperienceHelper.getCurrentPoints(this)));
        adapter = new CharacteristicsAdapter(getCharacteristics(), this, this);

        // Marks the adapter not to show when no points remain; changePointsValue does the same if
        // points run out while the screen is open.
        if (ExperienceHelper.getCurrentPoints(this) == 0) {
            adapter.needToShow = false;
        }
        rvChatacteristics.setAdapter(adapter);
    }
}
