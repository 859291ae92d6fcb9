/*
 * Binds a list of Reward objects supplied by the caller to shop rows with a name, price, buy
 * button and delete icon. Buy and delete taps go to the RewardsActivity, which decides what
 * happens next. remove drops a reward from the list and from the rewards table. The adapter keeps
 * a reference to the caller's list, so the caller and the adapter see the same additions and
 * removals.
 */
package gos.denver.rpg.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import gos.denver.rpg.R;
import gos.denver.rpg.RewardsActivity;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Reward;

import java.util.ArrayList;

public class RewardShopAdapter extends RecyclerView.Adapter<RewardShopAdapter.SimpleViewHolder>  {

    private final Context mContext;
    public ArrayList<Reward> rewardsList;
    public RewardsActivity activity;

    public RewardShopAdapter(ArrayList<Reward> _rewardsList, Context context, RewardsActivity acivity) {
        mContext = context;
        rewardsList = _rewardsList;
        activity = acivity;
    }

    public void addItem(Reward reward, int position) {
        rewardsList.add(position, reward);
        notifyItemInserted(position);
    }

    public void remove(Reward reward) {
        // A reward missing from the list makes indexOf return -1, so list removal throws and the
        // catch skips both the database delete and the notify.
        try
        {
            int position = rewardsList.indexOf(reward);
            rewardsList.remove(position);

            // An id of 0 skips the database, so that removal happens in memory only.
            if(reward.getId()!=0)
            {
                DatabaseHelper dbHelper = DatabaseHelper.getHelper(mContext);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete("rewards", "_id = "+reward.getId(), null);
                db.close();
            }
            // Notified last, so the row disappears only once both the list and table steps have
            // run without an exception.
            notifyItemRemoved(position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_reward, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        final Reward item = rewardsList.get(position);
        holder.title.setText(item.getName());
        holder.price.setText(String.valueOf(item.getPrice()));
        holder.btnBuy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                activity.buyReward(item);
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The icon only asks the activity to show a dialog; any actual removal is left to
                // the activity.
                activity.showDeleteRewardDialog(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rewardsList.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView price;
        public final Button btnBuy;
        public ImageView ivDelete;

        public SimpleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvRewardName);
            price = (TextView) view.findViewById(R.id.tvPrice);
            btnBuy = (Button) view.findViewById(R.id.btnBuy);
            // Uses the ivDeleteSkill id, so the reward row layout must give its delete icon that
            // id.
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDeleteSkill);
        }

    }
}
