/*
 * Home screen fragment offering two destinations, dealership quotes and purchased vehicles. It
 * inflates the home layout, injects its four views, and gives each icon and its label one shared
 * click listener that swaps the activity's content frame to the chosen fragment and pushes it on
 * the back stack. Each creation also sets the activity title and sends a "home" screen view
 * through the application's shared tracker.
 */
package com.seldabex.dealshield;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seldabex.dealshield.purchase.PurchasedVehiclesFragment;
import com.seldabex.dealshield.quotes.SelectDealershipFragment;
import com.seldabex.dealshield.utils.BaseFragment;

public class LandingFragment extends BaseFragment {


    @InjectView(R.id.quotes)
    ImageView mQuotes;
    @InjectView(R.id.quotes_text)
    TextView mQuotesText;
    @InjectView(R.id.purchase)
    ImageView mPurchase;
    @InjectView(R.id.purchase_text)
    TextView mPurchaseText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_home, container, false);
        // Injection must precede the listener wiring below, since the four view fields are null
        // until it runs.
        ButterKnife.inject(this, rootView);

        getActivity().setTitle(getResources().getString(R.string.app_name));


        View.OnClickListener QuotesClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Create new fragment and transaction
                SelectDealershipFragment newFragment = new SelectDealershipFragment();
                Bundle args = new Bundle();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the content frame with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.content_frame, newFragment);
                // Pushing onto the back stack lets Back return to this screen, and the nonzero
                // stack count makes MainActivity's back-stack listener switch the drawer icon to
                // the up caret.
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
        };
        View.OnClickListener PurchaseClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Create new fragment and transaction
                PurchasedVehiclesFragment newFragment = new PurchasedVehiclesFragment();
                Bundle args = new Bundle();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the content frame with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.content_frame, newFragment);
                // Same back-stack push as the quotes listener, so Back returns here from the
                // purchases list.
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
        };
        // Image and label share a listener so either one acts as the same button.
        mQuotes.setOnClickListener(QuotesClick);
        mQuotesText.setOnClickListener(QuotesClick);
        mPurchase.setOnClickListener(PurchaseClick);
        mPurchaseText.setOnClickListener(PurchaseClick);


        // analytics
        Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
        t.setScreenName("home");
        t.send(new HitBuilders.AppViewBuilder().build());

        return rootView;
    }

}
