/*
 * Lists the device's phone contacts and opens a text message to the one tapped. onCreateView reads
 * every phone number row from ContactsContract, on the UI thread, into phoneBookContactsList. It
 * hands that list to PhonebookContactListAdapter and attaches a touch listener that maps a tapped
 * position back to the same list. The message text starts with the user name stored in Store_pref.
 * Each resume sends a screen view through the application's Tracker.
 */
package io.garrerel.networq;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.garrerel.networq.adapters.PhonebookContactListAdapter;
import io.garrerel.networq.adapters.RecyclerItemClickListener;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.PhoneBookContactsModel;
import io.garrerel.networq.utils.Store_pref;

import java.util.ArrayList;

/**
 * The device's phone book; a tap invites that contact by text message with the app's invite text.
 */
public class PhonebookContactFragment extends Fragment {

    private View rootView;
    private RecyclerView mRecyclerView;
    private ArrayList<PhoneBookContactsModel> phoneBookContactsList;
    Store_pref mStore_pref;
    private Tracker mTracker;

    public PhonebookContactFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_phonebook_contact, container, false);
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mStore_pref = new Store_pref(getActivity());

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.phonebookRecycleView);
        // The RecyclerView's own size does not depend on its rows, so it can skip relayout when
        // items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        phoneBookContactsList = new ArrayList<PhoneBookContactsModel>();
        // The query returns one row per phone number, not per person, so a contact with two
        // numbers appears twice. Rows are sorted by display name, ascending. The projection order
        // fixes the column indexes 0, 1 and 2 read below.
        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // query can return null. The list then stays empty and an empty adapter is still set.
        if (phones != null) {
            while (phones.moveToNext()) {
                PhoneBookContactsModel contact = new PhoneBookContactsModel();
                contact.setName(phones.getString(0));
                contact.setNumber(phones.getString(1));
                // The thumbnail column can be null for a contact without a photo.
                contact.setImage(phones.getString(2));
                phoneBookContactsList.add(contact);
            }
            // The cursor is closed after the last row so it is not left open once the list is
            // built.
            phones.close();
        }
        mRecyclerView.setAdapter(new PhonebookContactListAdapter(phoneBookContactsList, ImageLoader.getInstance(), getActivity()));

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Positions outside the list are ignored, so such a tap opens nothing.
                        if (position >= 0 && position < phoneBookContactsList.size()) {
                            // ACTION_SENDTO with an smsto: address opens a messaging app on that
                            // number, and sms_body fills in the message text.
                            Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("smsto:" + phoneBookContactsList.get(position).getNumber()));
                            sendIntent.putExtra("sms_body", mStore_pref.get_user_name() + " wants to Exchange business cards with you via Networq App! Get The Networq App today @ https://download.example/app");
                            startActivity(sendIntent);
                        }
                    }
                })
        );
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is shared, so the name is set again on each resume before the screen view is
        // sent.
        mTracker.setScreenName(PhonebookContactFragment.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
