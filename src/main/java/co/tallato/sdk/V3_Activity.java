package co.tallato.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows the passes handed to setPasses before the activity is started: one row per pass with
 * its label.
 */
public class V3_Activity extends Activity {
    private static ArrayList<Pass> passes = new ArrayList<>();

    public static void setPasses(ArrayList<Pass> passesToShow) {
        passes = passesToShow != null ? passesToShow : new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> labels = new ArrayList<>();
        for (Pass pass : passes) {
            labels.add(pass.getLabelName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        setContentView(list);
    }
}
