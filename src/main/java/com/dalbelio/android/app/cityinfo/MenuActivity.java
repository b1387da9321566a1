package com.dalbelio.android.app.cityinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class MenuActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Kept as a final local so the click listeners can use it as their context.
		final Activity activity = this;
		
		/*
		 * Here we look up the package this activity is in. In our case "com.dalbelio.android.app.cityinfo" 
		 */
		final String packageName = getClass().getPackage().getName();
		
		/*
		 * Here we inflate layout with actual buttons
		 */
		ViewGroup parent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_menu, null);
		
		/*
		 * Here we get the child group that holds the buttons
		 */
		final ViewGroup buttonGroup = (ViewGroup) parent.getChildAt(0);
		
		/*
		 * Find start and end index of buttons in our layout 
		 */
		int start = 0;
		// Every child of the first group in the layout is cast to Button; any other view type
		// there throws ClassCastException.
		int end = buttonGroup.getChildCount();
		
		/*
		 * Loop that read every button in layout inflated before
		 */
		for (int i = start; i < end; i++) {
			
			/*
			 * Find button in layout 
			 */
			Button btn = (Button) buttonGroup.getChildAt(i);
			
			/*
			 * Read button text from layout
			 */
			final String text = btn.getText().toString();
			
			/*
			 * OnClickListener that switch our view to corresponding activity of clicked button
			 */
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Example: text "MapEvents" resolves to
						// com.dalbelio.android.app.cityinfo.MapEvents; the class must also be
						// declared in the manifest for startActivity to succeed.
						Class<?> clazz = Class.forName(packageName + "." + text);
						Intent intent = new Intent(activity, clazz);
						startActivity(intent);
					} catch (ClassNotFoundException e) {
						
						/*
						 * In case that button doesn't have corresponding activity this exception will be thrown
						 */
						Toast.makeText(activity, String.valueOf(e), Toast.LENGTH_LONG).show();
					}
					
				}
			});
		}
		setContentView(parent);
	}
}
