/*
 * Attaches a left overlay menu drawer to an activity and wires its navigation list and feedback
 * button. getTitles and getIcons fill the list, and their order must match the positions handled
 * in the click switch. Choosing the entry for the current activity only closes the drawer; any
 * other entry starts that activity. The method returns null instead of the drawer when the
 * feedback button cannot be wired.
 */
package gos.denver.rpg.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import gos.denver.rpg.CharacteristicsActivity;
import gos.denver.rpg.CompletedListActivity;
import gos.denver.rpg.MainActivity;
import gos.denver.rpg.R;
import gos.denver.rpg.RewardsActivity;
import gos.denver.rpg.SkillsActivity;
import gos.denver.rpg.StatisticsActivity;
import gos.denver.rpg.adapters.DrawerAdapter;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class SlidingDrawer {

    public static MenuDrawer attachDrawer(final Activity activity, final Context mContext, int layoutId) {
        final MenuDrawer mDrawer = MenuDrawer.attach(activity, MenuDrawer.Type.OVERLAY, Position.LEFT);
        // Both layouts are set before the lookups below, which find rvDrawer and btnFeedback by id
        // among the activity's views.
        mDrawer.setContentView(layoutId);
        mDrawer.setMenuView(R.layout.drawer_layout);
        ListView rvDrawer = (ListView) activity.findViewById(R.id.rvDrawer);
        rvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes on every tap, including a tap on the current screen's own
                // entry.
                mDrawer.closeMenu();
                Intent i;
                switch (position) {
                    case 0:
                        // Each case returns early when the activity already is that screen, so no
                        // second copy of it is started.
                        if (!(activity instanceof MainActivity)) {
                            i = new Intent(mContext, MainActivity.class);
                        } else {
                            return;
                        }
                        break;
                    case 1:
                        if (!(activity instanceof CompletedListActivity)) {
                            i = new Intent(mContext, CompletedListActivity.class);
                        } else {
                            return;
                        }
                        break;
                    case 2:
                        if (!(activity instanceof CharacteristicsActivity)) {
                            i = new Intent(mContext, CharacteristicsActivity.class);
                        } else {
                            return;
                        }
                        break;
                    case 3:
                        if (!(activity instanceof SkillsActivity)) {
                            i = new Intent(mContext, SkillsActivity.class);
                        } else {
                            return;
                        }
                        break;
                    case 4:
                        if (!(activity instanceof StatisticsActivity)) {
                            i = new Intent(mContext, StatisticsActivity.class);
                        } else {
                            return;
                        }
                        break;
                    case 5:
                        if (!(activity instanceof RewardsActivity)) {
                            i = new Intent(mContext, RewardsActivity.class);
                        } else {
                            return;
                        }
                        break;
                    default:
                        // Any position past the six listed entries falls back to the main screen.
                        i = new Intent(mContext, MainActivity.class);
                        break;
                }
                // Every path that reaches this line has set i. The intent starts from mContext
                // rather than from the activity.
                mContext.startActivity(i);
            }
        });
        DrawerAdapter adapter = new DrawerAdapter(getTitles(mContext), getIcons(), mContext);
        rvDrawer.setAdapter(adapter);

        // If the feedback button is missing or wiring it throws, the method returns null even
        // though the drawer is already attached, so callers must handle null.
        try {
            activity.findViewById(R.id.btnFeedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email = "feedback@support.example";
                    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                    // email, and the subject is prefilled.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", email, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Skillrise RPG Feedback");
                    mContext.startActivity(Intent.createChooser(emailIntent, "Send us feedback!"));
                }
            });
        } catch (Exception ex) {
            return null;
        }
        return mDrawer;
    }

    /**
     * This order is the list order. Index 0 is the main screen, followed by completed,
     * characteristics, skills, statistics and rewards, matching the switch cases.
     */
    static ArrayList<String> getTitles(Context context) {
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(context.getString(R.string.drawer_quess));
        titles.add(context.getString(R.string.drawer_completed));
        titles.add(context.getString(R.string.drawer_characteristics));
        titles.add(context.getString(R.string.drawer_skills));
        titles.add(context.getString(R.string.drawer_statistics));
        titles.add(context.getString(R.string.drawer_rewards));
        return titles;
    }

    /**
     * Icon resource ids in the same order as getTitles, one icon for each title.
     */
    static ArrayList<Integer> getIcons() {
        ArrayList<Integer> icons = new ArrayList<Integer>();
        icons.add(R.drawable.drawer_main);
        icons.add(R.drawable.drawer_completed);
        icons.add(R.drawable.ic_action_perm_identity);
        icons.add(R.drawable.drawer_skills);
        icons.add(R.drawable.drawer_statistics);
        icons.add(R.drawable.drawer_reward);
        return icons;
    }

}
