package com.example.jztv;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.selrito.androidtv.R;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only sets the favorite layout; nothing is restored from savedInstanceState here.
		setContentView(R.layout.activity_favorite_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
