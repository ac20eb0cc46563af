/*
 * Signed-in screen that shows the name stored under "persondetail" and the picture the sign-in
 * saved. The three buttons swap the form, the all-traditions tabs and the person's own list in one
 * container. Every tap builds a fresh fragment, so a screen's state is not kept when switching
 * away and back.
 */
package djha.tradition.Main;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import djha.tradition.R;

import java.io.File;

/**
 * The signed-in person's screen: their name and picture, and one of the three screens at a time.
 */
public class UserDetail extends AppCompatActivity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_detail);

    // If no name was stored, the label is left empty rather than failing.
    String name = getSharedPreferences("persondetail", MODE_PRIVATE).getString("name", "");
    ((TextView) findViewById(R.id.userName)).setText(name);
    File picture = new File(Environment.getExternalStorageDirectory(), ".tradition/gmail.jpg");
    // Without the saved file, the image view keeps its layout default.
    if (picture.exists()) {
      ((ImageView) findViewById(R.id.userPicture))
        .setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
    }

    findViewById(R.id.showFill).setOnClickListener(this);
    findViewById(R.id.showAll).setOnClickListener(this);
    findViewById(R.id.showYours).setOnClickListener(this);
    // On recreation the fragment manager brings back whatever was shown, so the form is the first
    // screen only on a fresh start.
    if (savedInstanceState == null) {
      show(new FillDetailFragment());
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.showFill:
        show(new FillDetailFragment());
        break;
      case R.id.showAll:
        show(new TraditionTabFragment());
        break;
      case R.id.showYours:
        show(new YourTraditionFragment());
        break;
    }
  }

  private void show(Fragment fragment) {
    // The replace is not added to the back stack, so Back leaves the activity instead of returning
    // to the previous screen.
    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
  }
}
