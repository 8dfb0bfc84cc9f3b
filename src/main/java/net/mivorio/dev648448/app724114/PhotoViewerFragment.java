/*
 * Builds one pager page from its arguments bundle, which holds the asset path, the texts and the
 * caption visibility and survives recreation. The PhotoLoader is passed as a plain field instead.
 * setCaptionsVisible writes the visibility back into the arguments, so a page recreated later
 * shows the last state. The photo view is registered for the activity's context menu, so a long
 * press on it reaches the activity's context-menu callbacks.
 */
package net.mivorio.dev648448.app724114;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * One page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    PhotoView photoView;
    private View captionPanel;
    private PhotoLoader photoLoader;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, PhotoLoader photoLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        fragment.photoLoader = photoLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View root = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) root.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) root.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captionPanel = root.findViewById(R.id.caption_panel);
        // Read on every view creation, so the state that setCaptionsVisible saved applies when a
        // page comes back.
        captionPanel.setVisibility(args.getBoolean(CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);
        photoView = root.findViewById(R.id.photo);
        getActivity().registerForContextMenu(photoView);
        // A page that the pager restores after recreation was made without a loader.
        if (photoLoader == null) {
            photoLoader = PhotoLoader.create(getActivity());
        }
        // Runs on every view creation, so a page that returns to the pager loads its photo again.
        photoLoader.load(args.getString(PATH), photoView);
        return root;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set; a page whose view
     * is not made yet shows the new state when it is.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // The arguments exist only for pages made through newInstance, and they are written even
        // when no view exists yet.
        getArguments().putBoolean(CAPTIONS_SHOWN, visible);
        if (captionPanel != null) {
            if (animate) {
                // Fades in from 0 to 1 when showing, and out from 1 to 0 when hiding.
                AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionPanel.startAnimation(fade);
            }
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
