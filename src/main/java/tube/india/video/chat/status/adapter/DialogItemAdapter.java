package tube.india.video.chat.status.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.items.IndexedLabel;

/**
 * Each row shows label as text and passes iconRes to setImageResource, so iconRes must be a
 * drawable resource id. convertView is reused when one is supplied.
 */
public class DialogItemAdapter extends ArrayAdapter<IndexedLabel> {

    public DialogItemAdapter(Context context, int resource, IndexedLabel[] labels) {
        super(context, resource, labels);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexedLabel indexedLabel = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_item, parent, false);
        }

        TextView dialogItemText = (TextView) convertView.findViewById(R.id.dialogItemText);
        ImageView dialogItemIcon = (ImageView) convertView.findViewById(R.id.dialogItemIcon);

        dialogItemText.setText(indexedLabel.label);
        dialogItemIcon.setImageResource(indexedLabel.iconRes);

        return convertView;
    }
}
