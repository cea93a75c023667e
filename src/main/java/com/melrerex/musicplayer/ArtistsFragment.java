/*
 * Shows the device's artists in a searchable list with a banner ad, and opens an artist's albums
 * on tap. onCreateView loads listArtist, wraps ArtistAdapter in two animation adapters, and
 * attaches the tap and search-text listeners. listArtist is shared state: the adapter draws from
 * it, filter rewrites it in place, and the tap handler reads it. The adapter keeps its own full
 * copy of the list, so filtering can restore rows that were removed.
 */
package com.melrerex.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class ArtistsFragment extends Fragment {

    ArrayList<ArtistItem> listArtist;
    RecyclerView allArtistRecycler_view;
    EditText edtArtistSearch;
    ArtistAdapter artistAdapter;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_vertigo, null);
        initializeView(view);
        addBannnerAds(view);
        // Sets the toolbar title on the activity held in MainPinwormsEdited's static context
        // field, using a resource string passed through StringDecryptor.
        MainPinwormsEdited.context.setToolBarText(StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_aphotic)));
        try {
            // A failure is only logged, so listArtist keeps whatever it held before, which may be
            // null.
            listArtist = MediaStoreHelper.getArtistList(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is built for each view over the list that taps read. It stays null if
        // loading the artist list failed and no earlier list exists.
        if (listArtist != null) {
            artistAdapter = new ArtistAdapter(listArtist);
        }
        // The artist adapter is wrapped twice for fade-in and scale-in effects, and the outer
        // wrapper is what the RecyclerView uses.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(artistAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        allArtistRecycler_view.setAdapter(scaleAdapter);

        allArtistRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allArtistRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                // The row's root view is cast to RippleView, and navigation waits until the ripple
                // finishes rather than running on touch.
                RippleView rippleArtistListItem = (RippleView) view;
                rippleArtistListItem.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        Bundle b = new Bundle();
                        // The position is looked up in listArtist when the ripple completes, so
                        // after filtering it points at the filtered row the user actually saw.
                        b.putInt("artistid", listArtist.get(position).getArtistID());

                        AlbumsFragment artistAlbums = new AlbumsFragment();
                        artistAlbums.setArguments(b);
                        // Replaces the R.id.my_manque container with AlbumsFragment, which
                        // receives the artist id under the "artistid" key. No back-stack entry is
                        // added here.
                        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.my_manque, artistAlbums, "AlbumsFragment").commit();
                    }
                });

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        edtArtistSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                if (artistAdapter != null)
                    artistAdapter.filter(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    private void initializeView(View v) {
        allArtistRecycler_view = (RecyclerView) v.findViewById(R.id.view_conveyancers);
        allArtistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtArtistSearch = (EditText) v.findViewById(R.id.v_regosol);
    }

    /**
     * This function will set the input string to edittext
     */
    public void setSearchText(String text) {
        // Setting the text fires the TextWatcher, so this also filters the list. onCreateView must
        // have run first, or edtArtistSearch is still null.
        edtArtistSearch.setText(text);
    }

    void addBannnerAds(View v) {
        LinearLayout linearAdsBanner = ((LinearLayout) v.findViewById(R.id.custom_abrachia));

        // The banner is shown only while online; otherwise the container is hidden.
        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
            linearAdsBanner.setVisibility(View.VISIBLE);

            //Adding Banner

            if (linearAdsBanner.getChildCount() <= 0) {

                AdView mAdView = new AdView(getActivity());
                mAdView.setAdSize(AdSize.SMART_BANNER);
                // The ad unit id comes from a resource string passed through StringDecryptor.
                mAdView.setAdUnitId(StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_goose)));

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                linearAdsBanner.addView(mAdView);
                mAdView.loadAd(adRequest);

            }

        } else

        {
            linearAdsBanner.setVisibility(View.GONE);
        }

    }

    /**
     * Displays listArtist and keeps listAdapter as the unfiltered set that filter restores from.
     */
    class ArtistAdapter extends RecyclerView.Adapter<ArtistViewHolder> {

        ArrayList<ArtistItem> listAdapter = new ArrayList<ArtistItem>();

        public ArtistAdapter(ArrayList<ArtistItem> listSongs) {
            // Copies the fragment's listArtist, not the listSongs argument. In onCreateView the
            // two are the same list.
            listAdapter.addAll(listArtist);
        }

        // Filter artists by name
        public void filter(String charText) {
            // Matching is a case-insensitive substring test. For example, "AD" becomes "ad" and
            // keeps "Adele" and "Lady Gaga" but drops "Muse".
            charText = charText.toLowerCase(Locale.getDefault());
            // The fragment's own list is cleared and refilled in place, so item taps index into
            // exactly the rows on screen. Empty text brings back every artist.
            listArtist.clear();
            if (charText.length() == 0) {
                listArtist.addAll(listAdapter);
            } else {

                for (ArtistItem si : listAdapter) {
                    if (si.getArtistName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        listArtist.add(si);
                    }
                }
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            // The count is taken from the shared list, so it follows each filter change after
            // notifyDataSetChanged.
            return listArtist != null ? listArtist.size() : 0;
        }

        @Override
        public void onBindViewHolder(ArtistViewHolder artistViewHolder, final int i) {
            artistViewHolder.txtArtistName.setText(listArtist.get(i).getArtistName());
            // The album count gets a fixed " Albums" suffix, e.g. 3 shows as "3 Albums".
            artistViewHolder.txtNoofAlbums.setText(listArtist.get(i).getNoOFAlbums() + " Albums");
        }

        @Override
        public ArtistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_gyrators, null);
            return new ArtistViewHolder(v);
        }
    }

}
