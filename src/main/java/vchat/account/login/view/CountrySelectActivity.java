/*
 * Starts with an empty adapter and fills it when the background load of country sections 0 and 1
 * returns. The field countries must stay the very list the adapter holds: a tap reports an adapter
 * position, and onCountryClicked looks the country up in countries by that position. The selected
 * country goes back to the caller as extras, and the screen finishes.
 */
package vchat.account.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.innotech.deercommon.ui.FaceToolbar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vchat.account.R;
import vchat.account.login.adapter.CountryAdapter;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/**
 * Country picker: the hot countries under their title, then the rest. The country passed in as
 * "code" is marked; a tap returns its code, flag, name and id ("nation").
 */
public class CountrySelectActivity extends ForegroundActivity<ForegroundPresenter<CountrySelectActivity>> {

    private CountryAdapter adapter;
    /** The adapter's rows: setCountries sorts this list and keeps it. */
    private List<CountryManager.Country> countries = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_country_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FaceToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleText(getString(R.string.account_select_country));
        toolbar.setOnLeftClickListener(view -> finish());

        adapter = new CountryAdapter(this, countries);
        adapter.setSelectedCountryCode(getIntent().getStringExtra("code"));
        adapter.setOnItemClickListener(this::onCountryClicked);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        RxTools2Kt.execute(new IExec<List<CountryManager.Country>>() {
            @Override
            public List<CountryManager.Country> load() {
                SparseArray<List<CountryManager.Country>> sections = CountryManager.Companion.getInstanceLazy().getCountrySections();
                // Copies section 0 so that appending section 1 does not change the manager's own
                // list. The hot countries come first, then the rest.
                List<CountryManager.Country> countries = new ArrayList<>(sections.get(0));
                countries.addAll(sections.get(1));
                return countries;
            }

            @Override
            public void onSuccess(List<CountryManager.Country> result) {
                // A result that arrives after the user has left is dropped, so views of a
                // finishing activity aren't updated.
                if (!isFinishing()) {
                    // setCountries sorts and keeps this same list. The field therefore has the
                    // adapter's row order, and countries.get(position) returns the row that was
                    // tapped.
                    countries = result;
                    adapter.setCountries(countries);
                }
            }

            // On a failed load the list stays empty and nothing is shown.
            @Override
            public void onError(@NotNull LocaleException e) {
            }
        });
    }

    private void onCountryClicked(CountryAdapter adapter, View view, int viewType, int position) {
        // Marks the row before the result is set and the screen closes.
        adapter.selectCountry(position);
        CountryManager.Country country = countries.get(position);
        setResult(RESULT_OK, new Intent()
                .putExtra("code", country.getCode())
                .putExtra("flag", country.getFlag())
                .putExtra("name", country.getName())
                .putExtra("nation", country.getId()));
        finish();
    }
}
