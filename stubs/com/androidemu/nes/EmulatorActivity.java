// Stand-in for the NES emulator (the emulator itself is not rebuilt here): it shows the game file it was handed.
package com.androidemu.nes;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EmulatorActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		File file = new File(data == null ? "" : data.getPath());
		TextView text = new TextView(this);
		text.setPadding(16, 16, 16, 16);
		text.setText("Game: " + file.getName() + "\nSize: " + file.length() + " bytes\niNES header: "
				+ hasNesHeader(file) + "\nisshowad: " + getIntent().getBooleanExtra("isshowad", false));
		setContentView(text);
	}

	/** True when the file starts with the iNES magic "NES" 0x1A. */
	static boolean hasNesHeader(File file) {
		byte[] magic = new byte[4];
		try (FileInputStream in = new FileInputStream(file)) {
			return in.read(magic) == 4 && magic[0] == 'N' && magic[1] == 'E' && magic[2] == 'S' && magic[3] == 0x1A;
		} catch (IOException e) {
			return false;
		}
	}
}
