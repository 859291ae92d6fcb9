/*
 * Reward shop: lists the rows of the "rewards" table, shows the player's money with a counting
 * animation, and lets the user add, delete and buy rewards. The add dialog enables OK only while
 * both the name and price fields hold non-blank text. A new reward is inserted into the table and
 * appended to the adapter without a reload. Buying checks MoneyHelper.isEnoughMoney first, then
 * animates the counter down and deducts the price. The adapter is rebuilt from the table on each
 * resume.
 */
package gos.denver.rpg;

import android.animation.ValueAnimator;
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
import com.nispok.snackbar.Snackbar;

import gos.denver.rpg.adapters.RewardShopAdapter;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Reward;
import gos.denver.rpg.helpers.LogHelper;
import gos.denver.rpg.helpers.MoneyHelper;

import java.util.ArrayList;

public class RewardsActivity extends ActionBarActivity
{
    RecyclerView rvRewardsShop;
    RewardShopAdapter adapter;
    TextView counterMoney;
    /**
     * Reassigned every time the add dialog is built, so the watchers and the OK callback read the
     * fields of the dialog currently shown.
     */
    EditText etRewardName, etRewardPrice;
    View positiveAction;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);

        rvRewardsShop = (RecyclerView) findViewById(R.id.rvRewardsShop);
        rvRewardsShop.setHasFixedSize(false);
        rvRewardsShop.setLayoutManager(new LinearLayoutManager(this));
        rvRewardsShop.setItemAnimator(new DefaultItemAnimator());

        // Counts up from 0 to the current balance once, when the screen is created; onResume does
        // not repeat this.
        runMoneyCounter(0, MoneyHelper.getCurrentMoney(this));

        FloatingActionButton btnAdd = (FloatingActionButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAddRewardDialog();
            }
        });
        btnAdd.attachToRecyclerView(rvRewardsShop);
    }


    void showAddRewardDialog()
    {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.add_reward))
                .titleColorRes(R.color.primaryColor)
                .customView(R.layout.dialog_reward)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.Callback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        // The price text is parsed to an int. The name is saved as typed, without
                        // trimming.
                        saveNewReward(etRewardName.getText().toString(), Integer.valueOf(etRewardPrice.getText().toString()));
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {

                    }
                })
                .build();
        positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        etRewardName = (EditText) dialog.getCustomView().findViewById(R.id.etRewardName);
        etRewardPrice = (EditText) dialog.getCustomView().findViewById(R.id.etRewardPrice);

        etRewardName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each watcher checks its own text and the other field, so typing a name while the
                // price is empty keeps OK disabled.
                positiveAction.setEnabled(s.toString().trim().length() > 0 && etRewardPrice.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        etRewardPrice.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                positiveAction.setEnabled(s.toString().trim().length() > 0 && etRewardName.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        dialog.show();
        // Set explicitly because the watchers react only to edits, so OK starts disabled until
        // both fields get text.
        positiveAction.setEnabled(false);
    }

    public void showDeleteRewardDialog(final Reward r)
    {
        new MaterialDialog.Builder(this)
                .content("Удалить?")
                .theme(Theme.DARK)
                .positiveText(getString(R.string.yes))
                .negativeText(getString(R.string.no))
                .callback(new MaterialDialog.Callback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        // The whole removal is left to the adapter's remove.
                        adapter.remove(r);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {

                    }
                })
                .build()
                .show();
    }

    void saveNewReward(String name, int price)
    {
        SQLiteDatabase db = DatabaseHelper.getHelper(this).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("price", price);
        cv.put("count", 0);
        // insert returns the new row id, or -1 on failure; the purchase count starts at 0.
        long rewId = db.insert("rewards", null, cv);
        db.close();
        cv.clear();
        // Appended at the current item count, the end of the list, so it shows without re-reading
        // the table.
        adapter.addItem(new Reward((int) rewId, name, price, 0), adapter.getItemCount());
    }

    /**
     * Animates the counter text through each value between start and end over 1000 ms; the view is
     * looked up again on every call.
     */
    void runMoneyCounter(int start, int end)
    {
        LogHelper.d("start " + start + ", end " + end);
        counterMoney = (TextView) findViewById(R.id.counterMoney);
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                counterMoney.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.setDuration(1000);
        animator.start();
    }


    public void buyReward(Reward reward)
    {

        int price = reward.getPrice();
        if (!MoneyHelper.isEnoughMoney(this, price))
        {
            LogHelper.d("NO MONEY");
            // When the balance is too low, only a message is shown and nothing is deducted.
            Snackbar.with(getApplicationContext())
                    .text(getString(R.string.not_enough_money))
                    .show(RewardsActivity.this);
        }
        else
        {
            // The counter animates from the current balance to balance minus price before the
            // deduction is made; with balance 100 and price 30 it runs 100 to 70, then
            // decreaseMoney takes 30 off.
            runMoneyCounter(MoneyHelper.getCurrentMoney(this), MoneyHelper.getCurrentMoney(this) - price);
            MoneyHelper.decreaseMoney(this, price);
            LogHelper.d("Complete!");
        }
    }

    ArrayList<Reward> getAllRewards()
    {
        Cursor c;
        SQLiteDatabase db = DatabaseHelper.getHelper(this).getReadableDatabase();
        // Reads every reward with no filter or ordering.
        c = db.query("rewards", new String[]{"_id", "name", "price", "count"}, null, null, null, null, null);
        ArrayList<Reward> rewardsList = new ArrayList<>();
        if (c.moveToFirst())
        {
            do
            {
                rewardsList.add(new Reward(c));
            }
            while (c.moveToNext());
        }
        c.close();
        LogHelper.d("REWARDS LIST SIZE " + rewardsList.size());
        return rewardsList;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new adapter is built on each resume from the full table.
        adapter = new RewardShopAdapter(getAllRewards(), this, this);
        rvRewardsShop.setAdapter(adapter);
    }
}
