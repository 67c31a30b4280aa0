/*
 * Lets the user pick a country from a fixed list of six names. The chosen name is returned under
 * the "country" extra with RESULT_OK. The close button finishes without setting a result, so the
 * caller gets Android's default RESULT_CANCELED with no data.
 */
package com.privito.icryptokit.trueid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.privito.icryptokit.R;

public class CountrySelection extends AppCompatActivity {
    String[] countries = {"USA", "South Africa", "Greece", "UAE", "UK", "India"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selection);

        ImageButton closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ListView listView = findViewById(R.id.countryList);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, countries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the list by its position, so it is the matching string
                // from countries. For example, position 1 gives South Africa.
                String selectedItem = (String) listView.getItemAtPosition(position);
                Intent data = new Intent();
                data.putExtra("country", selectedItem);
                if(getParent() == null) {
                    setResult(RESULT_OK, data);
                } else {
                    getParent().setResult(RESULT_OK, data);
                }
                finish();
            }
        });

    }
}
