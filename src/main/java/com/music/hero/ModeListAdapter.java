/*
 * A popup window holding a single-choice ListView of mode names. setItems replaces every row and
 * checks the selected position. A row tap first dismisses the popup, then passes the raw row
 * position to listener if one is set. Row order therefore decides which mode the listener applies.
 */
package com.music.hero;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.music.hero.equalizer.R;
import com.music.hero.equalizer.ui.activity.ModeCrudBaseActivity;

import java.util.ArrayList;
import java.util.List;

/** The drop-down list of modes under the mode label; a pick goes to listener. */
public class ModeListAdapter extends PopupWindow {
    public final ListView listView;
    public final ArrayAdapter<String> listAdapter;
    public ModeListeners.ModeListener listener;

    public ModeListAdapter(ModeCrudBaseActivity activity) {
        super(activity);
        listView = new ListView(activity);
        listAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before notifying, so the popup closes on every tap, with or without a
                // listener.
                dismiss();
                if (listener != null) {
                    listener.onModeSelected(position);
                }
            }
        });
        setContentView(listView);
        // Only the height wraps content; the width must be set by the caller before each show, as
        // ModeSpinnerClickListener does.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input such as Back while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.panel)));
    }

    public void setItems(List<String> items, int selected) {
        listAdapter.clear();
        listAdapter.addAll(items);
        // selected is a list position; its row shows the checked radio button.
        listView.setItemChecked(selected, true);
    }
}
