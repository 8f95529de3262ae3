/*
 * Fills a RecyclerView with one row per supported app, taken from three parallel arrays of titles,
 * version notes and icons matched by index. onCreateViewHolder inflates a row and wraps its three
 * views, and onBindViewHolder fills them for a position. The item count comes from the titles
 * array.
 */
package evvonor.piereligio.bst;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SupportedAppsAdapter extends RecyclerView.Adapter {
    /**
     * titles, subtitles and icons must keep the same length and order, because bindView reads all
     * three at the same index up to titles.length.
     */
    private String[] titles = {
            "Chrome",
            "Chrome_Beta",
            "Facebook_Messenger",
            "Google_App",
            "Google_Contacts",
            "Google_Drive",
            "Google_Messages",
            "Google_Photos",
            "LawnChair",
            "WhatsApp",
            "YouTube"
    };

    /**
     * Shown unchanged as each row's detail text.
     */
    private String[] subtitles = {
            "v61.x",
            "v62.x",
            "v138.x and higher (no support for betas)",
            "v7.11-v7.12 (no support for betas)",
            "v2.2.3 and higher",
            "v2.7.x and higher",
            "v2.5.x and higher",
            "v3.6.x and higher",
            "v1.0.1063 (no support for betas)",
            "v2.17.351 and higher (beta supported)",
            "v12.37.x and higher"
    };

    private int[] icons = {
            R.drawable.chrome_icon,
            R.drawable.chrome_beta_icon,
            R.drawable.facebook_messenger_icon,
            R.drawable.google_icon,
            R.drawable.google_contacts_icon,
            R.drawable.google_drive_icon,
            R.drawable.google_messages_icon,
            R.drawable.google_photos_icon,
            R.drawable.lawnchair_icon,
            R.drawable.whatsapp_icon,
            R.drawable.youtube_icon
    };

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an AppViewHolder.
        bindView((AppViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public void bindView(AppViewHolder holder, int i) {
        // Underscores in a title become spaces, so a two-part key is shown as two words.
        holder.title.setText(titles[i].replaceAll("_", " "));
        holder.detail.setText(subtitles[i]);
        holder.icon.setImageResource(icons[i]);
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so that the RecyclerView adds the row itself; the parent is still
        // passed for its layout params.
        View view = inflater.inflate(R.layout.supported_apps_item, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Finds the icon, title and detail views once per row, so binding does not search the layout
     * again.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView detail;

        public AppViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.item_image);
            title = (TextView) view.findViewById(R.id.item_title);
            detail = (TextView) view.findViewById(R.id.item_detail);
        }
    }
}
