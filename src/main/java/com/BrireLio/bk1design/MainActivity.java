/*
 * Builds the main list in code. The class names from activity_000_classes supply both each row's
 * title, through a string resource named after the class's simple name, and the screen that a tap
 * opens, by position. The names are kept in a field so that a tapped position indexes the same
 * order the titles were built in.
 */
package com.BrireLio.bk1design;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The main screen ("activity 000"): lists the screens named in activity_000_classes by their
 * titles and opens the one tapped.
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {
    private String[] classNames;

    @Override
    protected void setContentView() {
        classNames = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            // Each screen's title is the string named after its class: Gallery185307_activity_title
            String simpleName = classNames[i].substring(classNames[i].lastIndexOf('.') + 1);
            // getIdentifier returns 0 when no string of that name exists, and getString(0) then
            // throws Resources.NotFoundException.
            titles[i] = getString(getResources().getIdentifier(
                    simpleName + "_activity_title", "string", getPackageName()));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setClassName pairs the name with this app's package, so every listed name has to be a
        // screen declared by this app.
        ActivityNavigator.start(this, new Intent().setClassName(this, classNames[position]));
    }
}
