// Lays the running client out under target/eclipse; the build runs it after compiling (pom.xml, maven-antrun).
// Each folder bundles/<symbolic-name>/ (META-INF/MANIFEST.MF, plugin.xml, images, ...) becomes the folder bundle
// plugins/<symbolic-name>/, holding the compiled packages its build.properties names ("packages=" a list of package
// names, "p.*" also takes the subpackages of p; "libraries=" jars of lib/ that only this bundle's classes load, and that
// load its classes by name, move into it; "host=" marks a plug-in of another host program, left out). What no bundle names goes to the bundle project.classes (which requires
// org.eclipse.ui). Every such bundle exports its packages and imports the others dynamically. launch/ is copied to target/eclipse, the
// acceptance program's classes go to lap/LAPApp_051506J9.jar, and configuration/config.ini gets osgi.bundles.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.stream.*;

/**
 * Run by the build with the project directory as the only argument, or the working directory when
 * none is given; everything it writes lands under target/eclipse, and writeConfig expects
 * configuration/config.ini.template to be there already.
 */
public class Layout {
	/**
	 * Only classes of exactly this package, not of its subpackages, go to the lap jar, and only
	 * when no build.properties claimed the package first.
	 */
	static final String LAP_PACKAGE = "com.ibm.lex.lapapp";
	/**
	 * Folder name and symbolic name of the bundle that takes every package no build.properties
	 * claims.
	 */
	static final String REST_BUNDLE = "project.classes";
	static final Map<String, String> START = Map.of("org.eclipse.equinox.common", "@2:start", "org.apache.felix.scr", "@2:start",
			"org.eclipse.equinox.event", "@2:start", "org.eclipse.core.runtime", "@start");

	public static void main(String[] args) throws IOException {
		Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath();
		Path classes = base.resolve("target/classes"), out = base.resolve("target/eclipse"), plugins = out.resolve("plugins");
		Files.createDirectories(plugins);
		// Package name, with dots and "" for the classes root, maps to the class-relative paths of
		// all its files, classes and resources alike; the TreeMap keeps packages in name order, so
		// each run writes the same bundles and manifests.
		Map<String, List<Path>> byPackage = new TreeMap<>();
		try (Stream<Path> s = Files.walk(classes)) {
			s.filter(Files::isRegularFile).forEach(f -> {
				Path rel = classes.relativize(f);
				// For example target/classes/a/b/C.class becomes the key "a.b" with the path
				// a/b/C.class.
				String pkg = rel.getParent() == null ? "" : rel.getParent().toString().replace(File.separatorChar, '.');
				byPackage.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rel);
			});
		}
		// Bundle folders from the last run are removed whole, so files a bundle no longer claims
		// do not linger; jars lying directly in plugins/ are kept.
		try (Stream<Path> s = Files.list(plugins)) {
			for (Path p : s.filter(Files::isDirectory).collect(Collectors.toList())) delete(p);
		}
		// jars without a symbolic name are plain libraries: they go on the launcher's class path
		try (Stream<Path> s = Files.list(plugins)) {
			for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
				// REPLACE_EXISTING lets a rerun overwrite a copy already in lib/.
				if (symbolicName(jar) == null) Files.move(jar, out.resolve("lib").resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		List<Path> folders;
		try (Stream<Path> s = Files.list(base.resolve("bundles"))) {
			// Only subfolders with a manifest become bundles; sorting fixes which bundle wins when
			// two patterns match a package, since the first folder in name order takes it out of
			// byPackage.
			folders = s.filter(p -> Files.exists(p.resolve("META-INF/MANIFEST.MF"))).sorted().collect(Collectors.toList());
		}
		for (Path folder : folders) {
			Properties build = new Properties();
			Path bp = folder.resolve("build.properties");
			// Without build.properties the properties stay empty, so the bundle gets no packages
			// and no libraries.
			if (Files.exists(bp)) try (InputStream in = Files.newInputStream(bp)) { build.load(in); }
			if (build.getProperty("host") != null) continue; // a plug-in of another host program, not of the client
			List<String> wanted = new ArrayList<>();
			// "packages=a, b.*" gives the list a and b.*; blank pieces such as those of an empty
			// value are dropped.
			for (String w : build.getProperty("packages", "").split(",")) if (!w.isBlank()) wanted.add(w.trim());
			Map<String, List<Path>> mine = new TreeMap<>();
			for (Iterator<Map.Entry<String, List<Path>>> it = byPackage.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, List<Path>> e = it.next();
				// A "p.*" pattern becomes the prefix "p." tested against the key plus a dot: key
				// "p" gives "p." and matches, "p.q" gives "p.q." and matches, "pq" gives "pq." and
				// does not, so the pattern takes p itself and all its subpackages.
				if (wanted.stream().anyMatch(w -> w.equals(e.getKey()) || (w.endsWith(".*") && (e.getKey() + ".").startsWith(w.substring(0, w.length() - 1))))) {
					mine.put(e.getKey(), e.getValue());
					// Removing the claimed package means each package goes to exactly one bundle,
					// and whatever is left at the end goes to project.classes or the lap jar.
					it.remove();
				}
			}
			Path target = plugins.resolve(folder.getFileName().toString());
			// The whole source folder, manifest included, is copied first; writeBundle later
			// overwrites that manifest, and build.properties is removed as it is only input to
			// this step.
			copyTree(folder, target);
			Files.deleteIfExists(target.resolve("build.properties"));
			Manifest mf = readManifest(folder.resolve("META-INF/MANIFEST.MF"));
			// The bundle's own root comes first; with "libraries=x.jar,y.jar" the class path is
			// ".,x.jar,y.jar".
			StringBuilder classPath = new StringBuilder(".");
			for (String l : build.getProperty("libraries", "").split(",")) {
				if (l.isBlank()) continue;
				Path jar = out.resolve("lib").resolve(l.trim());
				// A jar is listed on the class path whether or not it was found in lib/ here.
				if (Files.exists(jar)) Files.move(jar, target.resolve(l.trim()), StandardCopyOption.REPLACE_EXISTING);
				classPath.append(',').append(l.trim());
			}
			// This replaces any Bundle-ClassPath of the source manifest, and writeBundle keeps it
			// since it is now set.
			mf.getMainAttributes().putValue("Bundle-ClassPath", classPath.toString());
			writeBundle(classes, target, mine, mf);
		}
		List<Path> lap = byPackage.remove(LAP_PACKAGE);
		if (lap != null) {
			Files.createDirectories(out.resolve("lap"));
			// Entry names use '/' whatever the platform's separator, as the jar format requires.
			try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(out.resolve("lap/LAPApp_051506J9.jar")))) {
				for (Path rel : lap) {
					jar.putNextEntry(new JarEntry(rel.toString().replace(File.separatorChar, '/')));
					Files.copy(classes.resolve(rel), jar);
				}
			}
		}
		Manifest rest = new Manifest();
		rest.getMainAttributes().putValue("Manifest-Version", "1.0");
		rest.getMainAttributes().putValue("Bundle-SymbolicName", REST_BUNDLE);
		rest.getMainAttributes().putValue("Bundle-Version", "1.0.0");
		// the workbench's package org.eclipse.ui is split over two bundles: a dynamic import reaches only part of it
		rest.getMainAttributes().putValue("Require-Bundle", "org.eclipse.ui;resolution:=optional");
		// By now byPackage holds only unclaimed packages, including root-level files, which are
		// copied but never exported.
		writeBundle(classes, plugins.resolve(REST_BUNDLE), byPackage, rest);
		// launch/ is copied over target/eclipse after the bundles, so its files replace any of the
		// same name there.
		if (Files.isDirectory(base.resolve("launch"))) copyTree(base.resolve("launch"), out);
		// The config is written last so that it also lists the project.classes folder.
		writeConfig(out, plugins);
	}

	/**
	 * Copies each file to the same class-relative path under target and writes mf, which is
	 * changed in place, as the bundle's manifest.
	 */
	static void writeBundle(Path classes, Path target, Map<String, List<Path>> packages, Manifest mf) throws IOException {
		for (List<Path> files : packages.values()) {
			for (Path rel : files) {
				Files.createDirectories(target.resolve(rel).getParent());
				Files.copy(classes.resolve(rel), target.resolve(rel), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Only named packages holding at least one .class file are exported: the root package
		// cannot be named in Export-Package, and resource-only folders such as a/icons are
		// skipped.
		List<String> exports = packages.entrySet().stream().filter(e -> !e.getKey().isEmpty()
				&& e.getValue().stream().anyMatch(p -> p.toString().endsWith(".class"))).map(Map.Entry::getKey).collect(Collectors.toList());
		Attributes a = mf.getMainAttributes();
		a.putValue("Bundle-ManifestVersion", "2");
		if (a.getValue("Bundle-ClassPath") == null) a.putValue("Bundle-ClassPath", ".");
		// With nothing to export the header is left out rather than written empty.
		if (!exports.isEmpty()) a.putValue("Export-Package", String.join(",", exports));
		// The wildcard lets the bundle load any package exported in the framework at run time, so
		// no Import-Package list is kept up to date.
		a.putValue("DynamicImport-Package", "*");
		Files.createDirectories(target.resolve("META-INF"));
		try (OutputStream o = Files.newOutputStream(target.resolve("META-INF/MANIFEST.MF"))) { mf.write(o); }
	}

	/**
	 * Lists every folder and every jar with a symbolic name in plugins/, in file-name order, and
	 * appends them as osgi.bundles to the template's text.
	 */
	static void writeConfig(Path out, Path plugins) throws IOException {
		List<String> entries = new ArrayList<>();
		try (Stream<Path> s = Files.list(plugins)) {
			for (Path p : s.sorted().collect(Collectors.toList())) {
				String name = Files.isDirectory(p) ? p.getFileName().toString() : symbolicName(p);
				// Plain files without a symbolic name are skipped, and so is org.eclipse.osgi, the
				// framework itself rather than a bundle to install.
				if (name == null || name.equals("org.eclipse.osgi")) continue;
				// A jar foo.jar whose symbolic name is org.eclipse.equinox.common gives
				// "reference:file:foo.jar@2:start"; a bundle not in START gets no suffix.
				entries.add("reference:file:" + p.getFileName() + START.getOrDefault(name, ""));
			}
		}
		Path ini = out.resolve("configuration/config.ini");
		Files.createDirectories(ini.getParent());
		String template = Files.readString(out.resolve("configuration/config.ini.template"));
		// Entries are joined with a backslash, a newline and a space, a properties line
		// continuation that puts each bundle on its own line; the template must end with a newline
		// or the key joins its last line.
		Files.writeString(ini, template + "osgi.bundles=" + String.join(",\\\n ", entries) + "\n");
	}

	/**
	 * The symbolic name without directives, "a.b; singleton:=true" giving "a.b"; null when the jar
	 * has no manifest or no such header.
	 */
	static String symbolicName(Path jar) throws IOException {
		try (JarFile j = new JarFile(jar.toFile())) {
			Manifest m = j.getManifest();
			String n = m == null ? null : m.getMainAttributes().getValue("Bundle-SymbolicName");
			return n == null ? null : n.split(";")[0].trim();
		}
	}

	static Manifest readManifest(Path p) throws IOException {
		try (InputStream in = Files.newInputStream(p)) { return new Manifest(in); }
	}

	static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> s = Files.walk(from)) {
			for (Path f : s.collect(Collectors.toList())) {
				// Resolving the relative path as a string keeps this working between file systems,
				// and since the walk visits a directory before its contents, parents are made
				// before their files.
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(t);
				else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}

	static void delete(Path p) throws IOException {
		try (Stream<Path> s = Files.walk(p)) {
			// Reverse order puts each path's contents ahead of it, so every directory is already
			// empty when it is deleted.
			for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
		}
	}
}
