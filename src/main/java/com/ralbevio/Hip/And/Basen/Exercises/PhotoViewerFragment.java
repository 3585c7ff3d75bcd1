/*
 * One gallery page. newInstance packs the asset path, texts, caption visibility and caption colors
 * into the fragment's arguments, and onCreateView builds the page from those arguments alone,
 * loading the photo with Glide from the APK assets. The arguments Bundle survives fragment
 * recreation. updateCaptionVisibility therefore writes the new state there first and only then
 * updates the view, if one exists, so pages created later or rebuilt after recreation show the
 * same visibility.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of a gallery: an asset photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys, shared by newInstance, onCreateView and updateCaptionVisibility; a key
     * renamed in one place must change in all of them.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    private static final String ARG_TEXT_COLOR = "captionTextColor";
    private static final String ARG_BACKGROUND_COLOR = "captionBackgroundColor";

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, CaptionSettings settings) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        args.putInt(ARG_TEXT_COLOR, settings.textColor);
        args.putInt(ARG_BACKGROUND_COLOR, settings.backgroundColor);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_ASSET_PATH)).into(photo);
        // a long press on the photo opens the gallery's context menu
        getActivity().registerForContextMenu(photo);

        TextView title = view.findViewById(R.id.title);
        TextView caption = view.findViewById(R.id.caption);
        title.setText(args.getString(ARG_TITLE));
        caption.setText(args.getString(ARG_CAPTION));
        title.setTextColor(args.getInt(ARG_TEXT_COLOR));
        caption.setTextColor(args.getInt(ARG_TEXT_COLOR));
        View captionLayout = view.findViewById(R.id.caption_layout);
        captionLayout.setBackgroundColor(args.getInt(ARG_BACKGROUND_COLOR));
        // GONE rather than INVISIBLE, so a hidden caption takes no layout space.
        captionLayout.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, so a page whose view is not made yet, or is made again, gets it too.
     */
    public void updateCaptionVisibility(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        View captionLayout = getView() == null ? null : getView().findViewById(R.id.caption_layout);
        if (captionLayout == null) {
            return;
        }
        // The fade runs only when the visibility actually changes. For example, hiding a caption
        // that is already GONE, with animate set, starts no fade-out.
        if (animate && (captionLayout.getVisibility() == View.VISIBLE) != visible) {
            captionLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
