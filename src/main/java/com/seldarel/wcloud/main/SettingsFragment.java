/*
 * Builds the settings screen as grouped rows inside a LinearLayout, and tags each row with its
 * title so that one click handler can route it to an update check, info or help pages, cache
 * clearing, feedback, account protection or password change. A checkbox row flips the shared
 * AppConfig2.channelSuffix between the default mode and the "_1" mode. After that flip,
 * refreshIfModeChanged rebuilds the rows and the hosting ActBase re-runs initViews.
 * onActivityCreated sets up the back button, title and mode styling before the first buildList.
 */
package com.seldarel.wcloud.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarel.wcloud.AppConfig;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.InputValidator;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.UpdateHelper;
import com.seldarel.wcloud.cache.CacheStore;
import com.seldarel.wcloud.feedback.FeedbackActivity;
import com.seldarel.wcloud.protect.AccountProtectActivity;
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.BackClickListener;
import com.seldarel.wcloud.ui.CacheClearListener;
import com.seldarel.wcloud.ui.ConfirmDialog;
import com.seldarel.wcloud.ui.FragBase;
import com.seldarel.wcloud.ui.ModifyPasswordActivity;

public class SettingsFragment extends FragBase implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Listener given to the cache-clearing confirm dialog in onClick; it is built with this
     * fragment so the callback can reach it.
     */
    private CacheClearListener clearCacheCallback = new ClearCacheCallback(this);
    /**
     * Row titles in groups: buildList draws a pair of dividers for each inner array and one row
     * for each string, so this shape gives groups of three, one and four rows.
     */
    private String[][] items = {
            { "", "", "" },
            { "" },
            { "", "", "", "" } };
    /**
     * Set only by the one-argument constructor; when it stays null, setupBackButton hides the back
     * button.
     */
    Activity activity;

    public SettingsFragment() {
    }

    public SettingsFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the header when no activity was
     * supplied.
     */
    private void setupBackButton() {
        ImageView backButton = (ImageView) findView(R.id.itmImgBtnBack);

        if (activity != null) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new BackClickListener(activity));
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    // switches between the default mode and the "_1" mode
    private void toggleMode() {
        if (AppConfig2.channelSuffix == "") {
            AppConfig2.channelSuffix = "_1";
        } else {
            AppConfig2.channelSuffix = "";
        }
        // Rebuilds the rows, since the stored mode now differs from the new suffix, then has the
        // hosting activity (which must be an ActBase) redo its own views.
        refreshIfModeChanged();
        ((ActBase) getActivity()).initViews();
    }

    /**
     * Registers the row's background, its two icons and its title text with the base class, using
     * the same calls that register the divider lines.
     */
    public void bindItems(View itemView) {
        addBackgroundView(itemView.findViewById(R.id.settings));
        addIconView(itemView.findViewById(R.id.iconSettings));
        addTextView(itemView.findViewById(R.id.title_text));
        addIconView(itemView.findViewById(R.id.arrow));
    }

    public void refresh() {
        resetViews();
    }

    @Override
    public void refreshIfModeChanged() {
        // Registers this fragment as the current one on every call, even when the mode is
        // unchanged and nothing is rebuilt.
        FragBase.setCurrentFragment(this);
        if (getMode() != AppConfig2.channelSuffix) {
            setMode(AppConfig2.channelSuffix);

            // buildList runs first so that the rows it creates and registers are in place when
            // applyMode and refresh run.
            buildList();
            applyMode();
            refresh();
        }
    }

    /**
     * Tracks the mode checkbox across rebuilds; buildList copies it into each new checkbox, and
     * onCheckedChanged flips it instead of reading isChecked.
     */
    private boolean checked;

    public void buildList() {
        LinearLayout outerContainer = (LinearLayout) findView(R.id.listContainer);
        int lineMargin = getResources().getDimensionPixelSize(R.dimen.layout_margin1);
        // Cleared first, so calling buildList again replaces the rows rather than appending to
        // them.
        outerContainer.removeAllViews();

        for (int i = 0; i < items.length; i++) {
            ImageView line = new ImageView(getActivity());
            line.setTag("line_gray");
            line.setBackgroundResource(R.drawable.border);
            addBackgroundView(line);
            // One-pixel divider at the top of each group, spaced from the previous group by
            // layout_margin1.
            LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lineLayout.topMargin = lineMargin;
            outerContainer.addView(line, lineLayout);

            for (int j = 0; j < items[i].length; j++) {
                View itemView = View.inflate(getActivity(), R.layout.wsh_itm_settings_item, null);
                bindItems(itemView);

                LinearLayout.LayoutParams
                        layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // A -1 top margin pulls each row up one pixel so its border overlaps the one
                // above; for example, a row that would start at y=40 starts at y=39.
                layout.topMargin = -1;
                outerContainer.addView(itemView, layout);

                if ("".equals(items[i][j])) {
                    CheckBox box = (CheckBox) itemView.findViewById(R.id.switch_mode);
                    // The stored state is set before the listener is attached, so restoring it
                    // does not fire onCheckedChanged and toggle the mode again.
                    box.setChecked(checked);
                    box.setVisibility(View.VISIBLE);
                    box.setOnCheckedChangeListener(this);
                    itemView.findViewById(R.id.arrow).setVisibility(View.GONE);

                    // When mode switching is disabled, the switch row and its group's top divider
                    // are removed from the layout.
                    if (!AppConfig.isModeSwitchEnabled()) {
                        itemView.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }

                }
                ((TextView) itemView.findViewById(R.id.title_text)).setText(items[i][j]);

                // The title doubles as the tag that onClick compares against to pick an action.
                itemView.setTag(items[i][j]);
                itemView.setOnClickListener(this);
            }

            // Closing divider for each group; unlike the top one it has no margin and is not
            // registered with addBackgroundView.
            ImageView line2 = new ImageView(getActivity());
            line2.setBackgroundResource(R.drawable.border);
            outerContainer.addView(line2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupBackButton();

        setTitle("");
        applyMode();

        refresh();

        // setMode is not called here, so the first refreshIfModeChanged compares against whatever
        // mode FragBase already holds and may build the rows a second time.
        buildList();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checked = !checked;
        toggleMode();
    }

    @Override
    public void onClick(View v) {
        if ("".equals(v.getTag())) {
            new UpdateHelper(getActivity()).checkUpdate(true);
        } else if ("".equals(v.getTag())) {
            IntentRouter.open(getActivity(), AppConfig.getInfoPageUrl(), "", "",
                    false);
        } else if ("".equals(v.getTag())) {
            IntentRouter.open(getActivity(), AppConfig.getHelpPageUrl(), "", "",
                    true);
        } else if ("".equals(v.getTag())) {

            // Clearing is confirmed only when CacheStore reports at least one entry; with zero
            // entries the user just sees a notice.
            int count = new CacheStore(getActivity()).getCount();
            if (count > 0) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setMessage("确定要清除所有缓存数据吗？");
                dialog.setListener(clearCacheCallback);
                dialog.show();
            } else {
                this.showMessage("无缓存需要清除");
            }
        } else if ("".equals(v.getTag())) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if ("".equals(v.getTag())) {
            startActivity(new Intent(getActivity(), AccountProtectActivity.class));
        } else if (InputValidator.check(getActivity(), 1, null)) {
            if ("".equals(v.getTag()))
                startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager itself adds the returned view to the
        // container.
        return inflater.inflate(R.layout.wsh_frg_settings, container,
                false);
    }
}
