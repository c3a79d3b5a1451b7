// Stand-in for the licence acceptance program (text mode): shows the agreement and records acceptance only when the user accepts.
package com.ibm.lex.lapapp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * java com.ibm.lex.lapapp.LAP -text_only -l licenceDir -s statusDir. Shows licenceDir/LA_language
 * (else LA_en) and asks; on "1" writes statusDir/license/status.dat with Status=9 and exits 9, on
 * "2" exits 3, without an answer exits 1 (nothing is recorded unless accepted); 11 when the
 * agreement is missing, 17 without arguments, 21 when the status can't be written.
 */
public class LAP {

	public static void main(String[] args) {
		System.exit(run(args, new BufferedReader(new InputStreamReader(System.in))));
	}

	static int run(String[] args, BufferedReader in) {
		String licenceDir = null;
		String statusDir = null;
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-l".equals(args[i])) {
				licenceDir = args[++i];
			} else if ("-s".equals(args[i])) {
				statusDir = args[++i];
			}
		}
		if (licenceDir == null || statusDir == null) {
			return 17;
		}
		File text = new File(licenceDir, "LA_" + Locale.getDefault().getLanguage());
		if (!text.isFile()) {
			text = new File(licenceDir, "LA_en");
		}
		try {
			System.out.println(new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			return 11;
		}
		String answer = null;
		try {
			while (answer == null || !(answer.equals("1") || answer.equals("2"))) {
				System.out.print("Press 1 to accept the agreement, 2 to decline it: ");
				System.out.flush();
				answer = in.readLine();
				if (answer == null) {
					return 1;
				}
				answer = answer.trim();
			}
		} catch (IOException e) {
			return 1;
		}
		if (answer.equals("2")) {
			return 3;
		}
		File status = new File(statusDir, "license/status.dat");
		try {
			status.getParentFile().mkdirs();
			Files.write(status.toPath(), ("#Licence acceptance\nStatus=9\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			return 21;
		}
		return 9;
	}
}
