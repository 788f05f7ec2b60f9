/*
 * Fetches three XML app feeds one after another with Volley, parses each into AppItem entries,
 * stores them in shared AppState lists, and shows one of those lists as a two-column grid of
 * tappable cards. onViewCreated starts the chain when the network is available; each response
 * handler reads loadStage to decide which list it fills and which feed to request next. The feeds
 * are requested in the order appsUrl, moreAppsUrl, updateUrl, filling mainApps, updateApps and
 * moreApps in turn, and the grid is built from updateApps once the third response arrives. A parse
 * failure or request error hides the progress bar and ends the chain.
 */
package com.evrorex.coupletraditionalphotosuit.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;
import com.evrorex.coupletraditionalphotosuit.model.AppItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MoreAppsFragment extends Fragment {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Which response the chain expects next: 0 for the first feed, 1 for the second, 2 for the
     * third; it must be 0 before the first request.
     */
    int loadStage;
    StaggeredGridLayoutManager layoutManager;
    static String appsUrl = "https://feeds.example/ps1.xml";
    static String updateUrl = "https://feeds.example/psupdate.xml";

    static String moreAppsUrl = "https://feeds.example/psmoreapps.xml";
    RecyclerView recyclerView;
    private ProgressBar progressBar;

    public MoreAppsFragment() {
        loadStage = 0;
    }

    /**
     * Sends one GET for feedUrl; on success the handler parses every app element, then uses
     * loadStage to store the result and either request the next feed or build the grid.
     */
    public void loadApps(final String feedUrl) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
                    InputSource source = new InputSource();
                    source.setCharacterStream(new StringReader(response));
                    // Collects app elements from anywhere in the document, in document order.
                    NodeList nodeList = documentBuilder.parse(source).getElementsByTagName("app");
                    ArrayList<AppItem> loadedItems = new ArrayList();
                    loadedItems.clear();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element element = (Element) nodeList.item(i);
                        AppItem appItem = new AppItem();
                        // Each field comes from getTagText, so an app element missing any of these
                        // tags throws and the whole response is dropped in the catch below.
                        appItem.setName(MoreAppsFragment.getTagText("name", element));
                        appItem.setUrl(MoreAppsFragment.getTagText("url", element));
                        appItem.setImage(MoreAppsFragment.getTagText("image", element));
                        loadedItems.add(appItem);
                    }
                    // the feeds are loaded one after another; the last one fills the list
                    switch (loadStage) {
                        case 0:
                            AppState.mainApps.clear();
                            ArrayList<AppItem> filteredList = MoreAppsFragment.filterNewApps(loadedItems);
                            // The filtered list is used only if at least four entries survive;
                            // e.g. 5 loaded with 2 excluded leaves 3, so all 5 unfiltered entries
                            // are kept.
                            if (filteredList.size() >= 4) {
                                AppState.mainApps.addAll(filteredList);
                            } else {
                                AppState.mainApps.addAll(loadedItems);
                            }
                            loadStage++;
                            // The next request is sent from inside this callback, so the stages
                            // run strictly in sequence and each sees the previous list already
                            // filled.
                            loadApps(moreAppsUrl);
                            break;
                        case 1:
                            AppState.updateApps.clear();
                            AppState.updateApps.addAll(MoreAppsFragment.filterNewApps(loadedItems));
                            loadStage++;
                            loadApps(updateUrl);
                            break;
                        case 2:
                            AppState.moreApps.clear();
                            AppState.moreApps.addAll(MoreAppsFragment.filterNewApps(loadedItems));
                            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(MoreAppsFragment.this.layoutManager);
                            // The grid shows updateApps, filled at stage 1 from the moreAppsUrl
                            // feed; the screen height passed here is not stored by the adapter.
                            AppsAdapter adapter = new AppsAdapter(MoreAppsFragment.this.getActivity(), AppState.updateApps, MoreAppsFragment.screenWidth, MoreAppsFragment.screenHeight);
                            recyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections are logged, but every error hides the
                // progress bar and stops the chain.
                if (error instanceof TimeoutError || (error instanceof NoConnectionError)) {
                    Log.e("Error", " Volley Paersing Error " + error.getMessage());
                }
                progressBar.setVisibility(View.GONE);
            }
        });
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Returns the value of the first child node of the first matching tag, e.g. <name>Foo</name>
     * gives "Foo"; a missing or empty tag makes item(0) null and the call throws.
     */
    private static String getTagText(String tagName, Element element) {
        return element.getElementsByTagName(tagName).item(0).getChildNodes().item(0).getNodeValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moreapps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
        this.progressBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Without a network the progress bar is hidden and the grid stays empty.
        if (AppState.isNetworkAvailable(getActivity())) {
            // Resetting the stage lets a recreated view restart from the first feed.
            loadStage = 0;
            loadApps(appsUrl);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {
        private List<AppItem> apps;
        private Context context;
        private int itemWidth;

        public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView contentCard;
            public ImageView imageView;
            public RelativeLayout imageLayout;
            public RelativeLayout mainLayout;
            public RelativeLayout titleLayout;
            public TextView titleText;

            public AppViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_lay);
                // Cells are square at half the screen width, with the image area a sixth of the
                // width smaller, e.g. 1080 gives a 540 cell and a 360 image.
                mainLayout.getLayoutParams().width = itemWidth / 2;
                mainLayout.getLayoutParams().height = itemWidth / 2;
                contentCard = (CardView) itemView.findViewById(R.id.content_card);
                contentCard.getLayoutParams().width = itemWidth / 2;
                contentCard.getLayoutParams().height = itemWidth / 2;
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_lay);
                imageLayout.getLayoutParams().width = (itemWidth / 2) - (itemWidth / 6);
                imageLayout.getLayoutParams().height = (itemWidth / 2) - (itemWidth / 6);
                titleLayout = (RelativeLayout) itemView.findViewById(R.id.title_lay);
                titleText = (TextView) itemView.findViewById(R.id.label);
                imageView = (ImageView) itemView.findViewById(R.id.image);
            }

            @Override
            public void onClick(View v) {
                // Opens the app's url with a generic view intent, so whichever installed app
                // handles that address receives it.
                String uri = apps.get(getAdapterPosition()).getUrl();
                Log.e("url", "" + uri);
                MoreAppsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            }
        }

        public AppsAdapter(Context context, List<AppItem> apps, int itemWidth, int itemHeight) {
            this.apps = apps;
            this.context = context;
            this.itemWidth = itemWidth;
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            holder.titleText.setText(apps.get(position).getName());
            // The image is read from AppState.updateApps, not from apps; the one adapter built
            // here is given that same list, so name and image come from the same entry.
            RequestBuilder<Drawable> request = Glide.with(context).load( AppState.updateApps.get(position).getImage());
            // The launcher icon shows while loading and when loading fails.
            request.placeholder(R.mipmap.ic_launcher);
            request.error(R.mipmap.ic_launcher);
            request.into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment2item_view, null);
            return new AppViewHolder(itemView);
        }
    }

    /**
     * Keeps each app whose url, split on '=', has a second piece not found in
     * AppState.excludedUrls, e.g. "page?id=pkg.one" is checked as "pkg.one"; order is kept and an
     * empty input returns an empty list.
     */
    public static ArrayList<AppItem> filterNewApps(ArrayList<AppItem> srcApps) {
        ArrayList<AppItem> newApps = new ArrayList();
        if (srcApps.size() > 0) {
            for (int i = 0; i < srcApps.size(); i++) {
                String url = srcApps.get(i).getUrl().split("=")[1];
                Log.e("info ", "URl==>" + url);
                if (!AppState.excludedUrls.contains(url)) {
                    newApps.add(srcApps.get(i));
                }
            }
        }
        return newApps;
    }
}
