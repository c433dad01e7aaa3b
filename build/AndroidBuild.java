/*
 * Prepares an Android app build using only the JDK and aapt v1. It symlinks the app's source roots
 * into one tree, unpacks AAR dependencies into class directories and resource folders, and
 * rewrites AAR resource XML that aapt v1 rejects. It then runs aapt to produce R.java, R.txt and
 * resources.ap_, generates an R class for each library package from the app's final ids, and
 * writes a Robolectric config. `run` fixes the order: each step reads what the step before it
 * wrote, so the steps cannot be reordered. Stamp files let repeated builds skip unpacking when the
 * AAR list has not changed.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run by exec-maven-plugin as a single-file Java program
 * (java build/AndroidBuild.java KEY=VALUE...), so it needs nothing but the JDK and Debian's aapt.
 *
 * <ol>
 *   <li>unpacks every AAR listed by maven-dependency-plugin:build-classpath: the classes of
 *       classes.jar and libs/*.jar go into target/classes (main) or target/test-classes (test), so
 *       kotlinc, javac and surefire see them; res/, R.txt and the manifest go to target/aar/...;
 *   <li>rewrites AAR resources that aapt v1 cannot read (aapt2-only syntax);
 *   <li>runs aapt: R.java for the app package plus resources.ap_ for Robolectric;
 *   <li>writes an R class for every library package (only that library's symbols, with the final
 *       ids of the app's table) because library code in classes.jar refers to its own R class;
 *   <li>writes com/android/tools/test_config.properties, which puts Robolectric in binary resources
 *       mode on our resources.ap_.
 * </ol>
 */
public final class AndroidBuild {
  /**
   * Part of the unpack stamp, so changing it makes every build re-unpack AARs even when the AAR
   * list is unchanged.
   */
  private static final String VERSION = "3";

  public static void main(String[] args) throws Exception {
    Map<String, String> a = new LinkedHashMap<>();
    for (String arg : args) {
      int eq = arg.indexOf('=');
      String key = arg.substring(0, eq), value = arg.substring(eq + 1).trim();
      // exclude= may be given many times: the globs are joined with newlines
      a.merge(key, value, (old, add) -> old + "\n" + add);
    }
    long t0 = System.nanoTime();
    new AndroidBuild(a).run();
    System.out.printf("[android] done in %d ms%n", (System.nanoTime() - t0) / 1_000_000);
  }

  private final Path build;
  private final Path manifest;
  private final Path res;
  private final Path assets;
  private final String pkg;
  private final String aapt;
  private final Path framework;
  private final Path mainList;
  private final Path testList;
  private final Path classes;
  private final Path testClasses;
  private final Path genSources;
  private final Path genTestResources;
  private final Path out;
  private final int frameworkApi;
  private final List<Path> sources;
  private final Path sourceTree;
  private final List<String> excludes;

  /**
   * Inputs are resolved against basedir and outputs against the build dir. The list files
   * (mainAars, testAars) are also resolved against the build dir, not basedir.
   */
  private AndroidBuild(Map<String, String> a) {
    Path base = Path.of(a.getOrDefault("basedir", ".")).toAbsolutePath();
    build = base.resolve(a.getOrDefault("build", "target"));
    manifest = base.resolve(a.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    res = base.resolve(a.getOrDefault("res", "src/main/res"));
    assets = base.resolve(a.getOrDefault("assets", "src/main/assets"));
    pkg = a.getOrDefault("package", "com.bloomberg.btva");
    aapt = a.getOrDefault("aapt", "aapt");
    framework = Path.of(a.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
    mainList = build.resolve(a.getOrDefault("mainAars", "aar/main.list"));
    testList = build.resolve(a.getOrDefault("testAars", "aar/test.list"));
    classes = build.resolve("classes");
    testClasses = build.resolve("test-classes");
    genSources = build.resolve("generated-sources/android");
    genTestResources = build.resolve("generated-test-resources/android");
    out = build.resolve("android");
    // API level of the framework-res.apk given to aapt -I (Debian's android-framework-res 10 = 29).
    frameworkApi = Integer.parseInt(a.getOrDefault("frameworkApi", "29"));
    // The app's sources and the stand-ins for libraries that can't be had (stubs/java)
    sources = a.getOrDefault("sources", "src/main/java").lines().map(base::resolve).toList();
    sourceTree = build.resolve("sources");
    // Blank lines are dropped, so an absent or empty exclude gives no globs.
    excludes = a.getOrDefault("exclude", "").lines().filter(l -> !l.isBlank()).toList();
  }

  /** One unpacked AAR. */
  record Aar(Path file, Path dir, String pkg) {
    Path res() { return dir.resolve("res"); }
    Path rTxt() { return dir.resolve("R.txt"); }
  }

  /**
   * Test AARs only get their classes into test-classes: they are neither rewritten nor passed to
   * aapt. Only main AARs feed the resource table and the library R classes.
   */
  private void run() throws Exception {
    Files.createDirectories(out);
    linkSources();
    List<Aar> main = unpackAll(readList(mainList), build.resolve("aar/main"), classes);
    unpackAll(readList(testList), build.resolve("aar/test"), testClasses);
    rewriteForAapt1(main);
    Path rTxt = runAapt(main);
    writeLibraryRClasses(main, rTxt);
    writeTestConfig();
  }

  // ---------------------------------------------------------------- 0. sources

  /**
   * Links every file of the source roots but the excluded ones (globs relative to a root) into
   * target/sources, the tree that kotlinc and javac compile.
   */
  private void linkSources() throws IOException {
    // Cleared each run so links to files that were deleted or newly excluded do not linger.
    deleteTree(sourceTree);
    List<PathMatcher> matchers = excludes.stream()
        .map(g -> FileSystems.getDefault().getPathMatcher("glob:" + g)).toList();
    int linked = 0;
    for (Path root : sources) {
      // Missing source roots are skipped rather than failing.
      if (!Files.isDirectory(root)) continue;
      try (Stream<Path> files = Files.walk(root)) {
        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
          Path rel = root.relativize(file);
          if (matchers.stream().anyMatch(m -> m.matches(rel))) continue;
          Path link = sourceTree.resolve(rel.toString());
          Files.createDirectories(link.getParent());
          // Links point at absolute paths. If two roots hold the same relative file, the second
          // link already exists and createSymbolicLink throws, stopping the build.
          Files.createSymbolicLink(link, file.toAbsolutePath());
          linked++;
        }
      }
    }
    System.out.printf("[android] %d source files linked into %s (%d exclusion globs)%n", linked, sourceTree, excludes.size());
  }

  // ---------------------------------------------------------------- 1. AARs

  private static List<Path> readList(Path list) throws IOException {
    // A missing list means no AARs of that scope, not an error.
    if (!Files.exists(list)) return List.of();
    List<Path> files = new ArrayList<>();
    // Entries are split on ':' or newline, so both a classpath string and one path per line are
    // accepted.
    for (String s : Files.readString(list).trim().split("[:\\n]")) {
      if (!s.isBlank()) files.add(Path.of(s.trim()));
    }
    return files;
  }

  private List<Aar> unpackAll(List<Path> aars, Path into, Path classesDir) throws IOException {
    // Skip the work when the same AAR files were unpacked by the same helper before.
    String stamp = VERSION + "\n" + aars.stream().map(Path::toString).collect(Collectors.joining("\n"));
    // Kept inside the unpack dir, so deleting that dir forces a re-unpack.
    Path stampFile = into.resolve(".stamp");
    // A second stamp inside the class dir: cleaning target/classes alone also forces re-unpack,
    // since the exploded classes would be gone.
    Path classesStamp = classesDir.resolve("META-INF/aar-classes." + into.getFileName() + ".stamp");
    boolean upToDate = Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
        && Files.exists(classesStamp);
    // On a miss the whole unpack dir is removed, so AARs dropped from the list leave no resources
    // behind. Classes already exploded into classesDir are not removed.
    if (!upToDate) deleteTree(into);
    List<Aar> result = new ArrayList<>();
    Set<String> names = new LinkedHashSet<>();
    for (Path aar : aars) {
      // .../<group last segment>/<artifactId>/<version>/<artifactId>-<version>.aar
      Path v = aar.getParent(), art = v.getParent(), grp = art.getParent();
      // E.g. .../androidx/core/core/1.9.0/core-1.9.0.aar gives "core.core-1.9.0".
      String name = grp.getFileName() + "." + art.getFileName() + "-" + v.getFileName();
      // A clash gets the current set size as a suffix, e.g. "x-3". The suffixed name is not added
      // to the set.
      if (!names.add(name)) name = name + "-" + names.size();
      Path dir = into.resolve(name);
      if (!upToDate) unpack(aar, dir, classesDir);
      // Even when up to date, the package is read from the already unpacked manifest, so the
      // result list is always complete.
      result.add(new Aar(aar, dir, manifestPackage(dir.resolve("AndroidManifest.xml"))));
    }
    if (!upToDate) {
      Files.createDirectories(into);
      Files.writeString(stampFile, stamp);
      Files.createDirectories(classesStamp.getParent());
      Files.writeString(classesStamp, stamp);
      System.out.printf("[android] unpacked %d AARs into %s, classes into %s%n", aars.size(), into, classesDir);
    }
    return result;
  }

  /**
   * The AAR is streamed once. Jars are exploded straight from the stream, and the listed resource
   * entries are copied under dir. Other entries are ignored.
   */
  private static void unpack(Path aar, Path dir, Path classesDir) throws IOException {
    try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
      for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          explodeJar(zip, classesDir);
        } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("R.txt")
            || n.equals("AndroidManifest.xml") || n.equals("public.txt")) {
          Path target = safeResolve(dir, n);
          Files.createDirectories(target.getParent());
          // Copies only the current entry's bytes, because ZipInputStream reports end of stream at
          // the entry boundary.
          Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  /** Copies the class files (and resources) of a nested jar into a class directory. */
  private static void explodeJar(InputStream jarBytes, Path classesDir) throws IOException {
    ZipInputStream jar = new ZipInputStream(jarBytes); // not closed: that would close the outer zip
    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
      String n = e.getName();
      // Directories, module descriptors, the jar manifest and signature files are not copied.
      // Everything else lands in the shared class dir, and REPLACE_EXISTING lets a later jar
      // overwrite an earlier one's same-named file.
      if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
          || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) {
        continue;
      }
      // Normalizing first means an entry like "../x" is caught by the prefix check below and
      // aborts the build.
      Path target = safeResolve(classesDir, n);
      Files.createDirectories(target.getParent());
      Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Resolves a zip entry name under dir and throws if the normalized result lies outside dir.
   */
  private static Path safeResolve(Path dir, String entry) {
    Path p = dir.resolve(entry).normalize();
    if (!p.startsWith(dir)) throw new IllegalStateException("zip entry escapes: " + entry);
    return p;
  }

  /**
   * Takes the first package="..." attribute in the raw text. A null result makes
   * writeLibraryRClasses skip that AAR.
   */
  private static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  // ---------------------------------------------------------------- 2. aapt2-only syntax

  private static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  private static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  /**
   * E.g. <id name="foo"/> is rewritten to <item name="foo" type="id"/>.
   */
  private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
  /**
   * Matches a plain or percent number, e.g. "30%" or "-1.5%p", so that it can be turned into a
   * fraction item.
   */
  private static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  private static final Pattern FORWARD_ID_REF = Pattern.compile("=\"@id/");
  /**
   * Matches the API qualifier in a folder name: values-v31 and values-night-v31 give 31; values-vi
   * does not match.
   */
  private static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?:-|$)");
  /**
   * Accepts format before or after name; the replacement keeps only the name.
   */
  private static final Pattern ANDROID_ATTR_WITH_FORMAT = Pattern.compile(
      "<attr\\s+(?:format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"|name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\")\\s*/>");

  /**
   * aapt v1 rejects: {@code <id name=.../>} shorthand, {@code <macro>} (Material 1.9+), and
   * {@code <attr name="android:x" format=.../>} inside declare-styleable (constraintlayout 2.1).
   */
  private static final Pattern ANDROID_ATTR_REF = Pattern.compile("<attr\\s+name=\"android:(\\w+)\"\\s*/>");
  /**
   * Only items whose body has no child element, e.g. <item name="android:lStar">0.5</item>, are
   * candidates for removal.
   */
  private static final Pattern ANDROID_STYLE_ITEM = Pattern.compile("<item\\s+name=\"android:(\\w+)\"\\s*>[^<]*</item>");

  /** Public android:attr names of the framework-res.apk that aapt links against. */
  private Set<String> frameworkAttrs() throws IOException, InterruptedException {
    // stderr is merged and all output is read before waitFor, so aapt cannot stall on a full pipe.
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
    Set<String> attrs = new java.util.HashSet<>();
    Matcher m = Pattern.compile("spec resource 0x0101[0-9a-f]{4} android:attr/(\\w+):")
        .matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    while (m.find()) attrs.add(m.group(1));
    // An empty set would strip every android attr, so a failed or empty dump stops the build
    // instead.
    if (p.waitFor() != 0 || attrs.isEmpty()) throw new IllegalStateException("cannot read " + framework);
    return attrs;
  }

  /**
   * Order matters: version folders are dropped first, then XML is rewritten and macro definitions
   * are collected. Macros are expanded among themselves, and only then are references substituted,
   * since a reference may sit in a file read before its macro's definition. Nothing is written
   * until all rewrites are done.
   */
  private void rewriteForAapt1(List<Aar> aars) throws IOException, InterruptedException {
    Set<String> known = frameworkAttrs();
    Set<String> strippedAttrs = new java.util.TreeSet<>();
    Map<String, String> macros = new TreeMap<>();
    List<Path> xmlFiles = new ArrayList<>();
    int dropped = 0;
    for (Aar aar : aars) {
      if (!Files.isDirectory(aar.res())) continue;
      // Resource dirs for API levels newer than the framework we link against (values-v31,
      // color-v31, ...) name framework resources aapt cannot find (android:attr/lStar,
      // @android:color/system_neutral2_600): drop them; Robolectric then uses the defaults.
      try (Stream<Path> dirs = Files.list(aar.res())) {
        for (Path d : dirs.toList()) {
          Matcher v = VERSION_QUALIFIER.matcher(d.getFileName().toString());
          // With frameworkApi 29, values-v31 is deleted while drawable-v21 stays.
          if (v.find() && Integer.parseInt(v.group(1)) > frameworkApi) {
            deleteTree(d);
            dropped++;
          }
        }
      }
      // The XML list is built after the deletions, so dropped folders are never rewritten.
      try (Stream<Path> s = Files.walk(aar.res())) {
        s.filter(p -> p.toString().endsWith(".xml")).forEach(xmlFiles::add);
      }
    }
    Map<Path, String> changed = new LinkedHashMap<>();
    for (Path f : xmlFiles) {
      String text = Files.readString(f, StandardCharsets.UTF_8);
      String t = text;
      // Resource tables live only in values* folders; layouts, drawables and the like only need
      // the @id fix.
      if (f.getParent().getFileName().toString().startsWith("values")) {
        Matcher m = MACRO.matcher(t);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
        // The definitions are removed after capture, since aapt v1 would reject the <macro>
        // element itself.
        t = MACRO.matcher(t).replaceAll("");
        t = ID_TAG.matcher(t).replaceAll("<item name=\"$1\" type=\"id\"/>");
        // <dimen>30%</dimen> (Material 3): aapt v1 wants an explicit fraction item.
        t = FRACTION_DIMEN.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        t = ANDROID_ATTR_WITH_FORMAT.matcher(t).replaceAll(r ->
            "<attr name=\"" + (r.group(1) != null ? r.group(1) : r.group(2)) + "\"/>");
        // android attrs newer than the framework (android:lStar in androidx.core's
        // ColorStateListItem): leave them out of the table; the library R classes below still
        // list them (framework ids are fixed), so library code sees the same indices.
        t = ANDROID_ATTR_REF.matcher(t).replaceAll(r -> {
          // quoteReplacement keeps a kept match literal, so '$' or '\' in it are not read as group
          // references.
          if (known.contains(r.group(1))) return Matcher.quoteReplacement(r.group());
          strippedAttrs.add(r.group(1));
          return "";
        });
        t = ANDROID_STYLE_ITEM.matcher(t).replaceAll(r -> {
          if (known.contains(r.group(1))) return Matcher.quoteReplacement(r.group());
          strippedAttrs.add(r.group(1));
          return "";
        });
      } else {
        // aapt2 accepts @id/x before the @+id/x that defines it; aapt v1 does not.
        t = FORWARD_ID_REF.matcher(t).replaceAll("=\"@+id/");
      }
      // Only files whose text differs are recorded, so untouched files keep their timestamps.
      if (!t.equals(text)) changed.put(f, t);
    }
    // Expand macros (they may refer to other macros).
    for (int i = 0; i < 5; i++) {
      // Five passes resolve chains of at least five macros. E.g. a→@macro/b, b→@macro/c, c→x: pass
      // one (sorted a, b, c) makes a "@macro/c" and b "x"; pass two makes a "x". Unknown names
      // stay as written.
      for (Map.Entry<String, String> e : macros.entrySet()) {
        e.setValue(MACRO_REF.matcher(e.getValue()).replaceAll(r ->
            Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group()))));
      }
    }
    // A file's newest text is taken from the changed map when present, so the two rewrites stack.
    for (Path f : xmlFiles) {
      String t = changed.getOrDefault(f, null);
      String text = t != null ? t : Files.readString(f, StandardCharsets.UTF_8);
      if (!macros.isEmpty() && text.contains("@macro/")) {
        text = MACRO_REF.matcher(text).replaceAll(r ->
            Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
        changed.put(f, text);
      }
    }
    for (Map.Entry<Path, String> e : changed.entrySet()) Files.writeString(e.getKey(), e.getValue());
    if (!changed.isEmpty()) {
      System.out.printf("[android] rewrote %d AAR resource files for aapt v1 (%d macros expanded, %d dirs above API %d dropped)%n",
          changed.size(), macros.size(), dropped, frameworkApi);
    }
    if (!strippedAttrs.isEmpty()) {
      System.out.printf("[android] android attrs unknown to the framework, left out: %s%n", strippedAttrs);
    }
  }

  // ---------------------------------------------------------------- 3. aapt

  private Path runAapt(List<Aar> aars) throws IOException, InterruptedException {
    // -m writes R.java under package directories in genSources, and --output-text-symbols writes
    // R.txt into out, which the next step reads.
    Files.createDirectories(genSources);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors",
        "-M", manifest.toString(),
        "-I", framework.toString(),
        "-J", genSources.toString(),
        "-F", out.resolve("resources.ap_").toString(),
        "--output-text-symbols", out.toString()));
    if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString())); // first -S wins
    // AAR res dirs follow the app's in list order, so among libraries the earlier AAR wins.
    for (Aar aar : aars) {
      if (Files.isDirectory(aar.res())) cmd.addAll(List.of("-S", aar.res().toString()));
    }
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    // Records the exact command line next to the output, so the run can be repeated by hand.
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    Files.writeString(out.resolve("aapt.log"), log);
    if (rc != 0) {
      System.err.println(log);
      throw new IllegalStateException("aapt failed (" + rc + "), see " + out.resolve("aapt.log"));
    }
    System.out.printf("[android] aapt: %s + %d AAR res dirs -> %s%n", res, aars.stream().filter(x -> Files.isDirectory(x.res())).count(), out.resolve("resources.ap_"));
    // This path is only valid after the successful run above.
    return out.resolve("R.txt");
  }

  // ---------------------------------------------------------------- 4. library R classes

  private static final Pattern SYMBOL = Pattern.compile("^(int|int\\[\\]) (\\w+) (\\w+) (.*)$");

  /**
   * Lines look like "int attr colorPrimary 0x7f030001". The app's R.txt gives the final id for
   * each type and name, and each library's own R.txt decides which names its R class gets.
   */
  private void writeLibraryRClasses(List<Aar> aars, Path appRTxt) throws IOException {
    // type -> name -> "int"/"int[]" + value, from the final (app) table
    Map<String, Map<String, String[]>> table = new LinkedHashMap<>();
    for (String line : Files.readAllLines(appRTxt)) {
      Matcher m = SYMBOL.matcher(line);
      if (m.matches()) table.computeIfAbsent(m.group(2), k -> new LinkedHashMap<>())
          .put(m.group(3), new String[] {m.group(1), m.group(4)});
    }
    int count = 0;
    Set<String> done = new LinkedHashSet<>();
    // Seeding the app package skips a library that shares it, whose R would clash with aapt's
    // R.java. The same holds for a second AAR with an already written package.
    done.add(pkg);
    for (Aar aar : aars) {
      if (aar.pkg() == null || !Files.exists(aar.rTxt()) || !done.add(aar.pkg())) continue;
      Map<String, List<String>> fields = new TreeMap<>();
      List<String> missing = new ArrayList<>();
      List<String> lines = Files.readAllLines(aar.rTxt());
      for (int i = 0; i < lines.size(); i++) {
        Matcher m = SYMBOL.matcher(lines.get(i));
        if (!m.matches()) continue;
        String kind = m.group(1), type = m.group(2), name = m.group(3);
        if (kind.equals("int[]")) {
          // Rebuild the styleable from the library's own attr list: framework attrs keep their
          // (fixed) ids from the library R.txt, library attrs get the app's final ids; sort like aapt.
          String list = m.group(4).replaceAll("[{}\\s]", "");
          // "{ }" leaves an empty list, giving an empty array.
          String[] elems = list.isEmpty() ? new String[0] : list.split(",");
          String[] children = new String[elems.length];
          int j = i + 1;
          // Child lines follow the array, e.g. "int styleable Foo_bar 1". The scan stops at the
          // first line that is not an int styleable named Foo_..., and the number is the child's
          // index into the array.
          for (; j < lines.size(); j++) {
            Matcher c = SYMBOL.matcher(lines.get(j));
            if (!c.matches() || !c.group(1).equals("int") || !c.group(2).equals("styleable")
                || !c.group(3).startsWith(name + "_")) break;
            children[Integer.parseInt(c.group(4).trim())] = c.group(3).substring(name.length() + 1);
          }
          List<long[]> ids = new ArrayList<>(); // {id, old index}
          for (int k = 0; k < elems.length; k++) {
            long id = elems[k].isEmpty() ? 0 : Long.decode(elems[k]);
            // Ids with top byte 0x01 are framework attrs and keep their id. Other children take
            // the app's final attr id by name; if that is missing, the library's own id stays.
            if ((id >>> 24) != 0x01 && children[k] != null) {
              String[] fin = table.getOrDefault("attr", Map.of()).get(children[k]);
              if (fin != null) id = Long.decode(fin[1]);
              else missing.add("attr/" + children[k]);
            }
            ids.add(new long[] {id, k});
          }
          // aapt orders styleable arrays by id, so indices change. E.g. {0x01010034, bar
          // 0x7f030001, baz 0x7f030002}, with final ids bar 0x7f040020 and baz 0x7f040010, sorts
          // to [0x01010034, baz, bar], giving Foo_baz = 1 and Foo_bar = 2.
          ids.sort(Comparator.comparingLong(x -> x[0]));
          StringBuilder arr = new StringBuilder("new int[] {");
          int[] newIndex = new int[elems.length];
          for (int k = 0; k < ids.size(); k++) {
            arr.append(k == 0 ? " " : ", ").append(String.format("0x%08x", ids.get(k)[0]));
            newIndex[(int) ids.get(k)[1]] = k;
          }
          List<String> out = fields.computeIfAbsent("styleable", k -> new ArrayList<>());
          out.add("    public static final int[] " + name + " = " + arr + " };");
          for (int k = 0; k < elems.length; k++) {
            if (children[k] != null) {
              out.add("    public static final int " + name + "_" + children[k] + " = " + newIndex[k] + ";");
            }
          }
          // Resumes after the consumed child lines, so they are not handled again as plain
          // symbols.
          i = j - 1;
          continue;
        }
        // A symbol absent from the app's table is set to 0 and reported.
        String[] fin = table.getOrDefault(type, Map.of()).get(name);
        String value = fin != null ? fin[1] : "0";
        if (fin == null) missing.add(type + "/" + name);
        fields.computeIfAbsent(type, k -> new ArrayList<>())
            .add("    public static final int " + name + " = " + value + ";");
      }
      // An R.txt with no parsable symbols produces no file.
      if (fields.isEmpty()) continue;
      StringBuilder src = new StringBuilder("/* generated by build/AndroidBuild.java from ")
          .append(aar.file().getFileName()).append(" R.txt and the app's final ids */\n")
          .append("package ").append(aar.pkg()).append(";\n\npublic final class R {\n  private R() {}\n");
      // fields is a TreeMap, so nested classes come out sorted by type name (anim, attr,
      // color...), and each keeps its R.txt line order.
      for (Map.Entry<String, List<String>> e : fields.entrySet()) {
        src.append("  public static final class ").append(e.getKey()).append(" {\n    private ")
            .append(e.getKey()).append("() {}\n");
        for (String f : e.getValue()) src.append(f).append('\n');
        src.append("  }\n");
      }
      src.append("}\n");
      Path file = genSources.resolve(aar.pkg().replace('.', '/')).resolve("R.java");
      Files.createDirectories(file.getParent());
      Files.writeString(file, src);
      count++;
      // Only the first five missing names are printed; the count covers all of them.
      if (!missing.isEmpty()) {
        System.out.printf("[android] WARNING %s: %d symbols not in the final table (set to 0): %s%n",
            aar.pkg(), missing.size(), missing.subList(0, Math.min(5, missing.size())));
      }
    }
    System.out.printf("[android] wrote %d library R classes%n", count);
  }

  // ---------------------------------------------------------------- 5. Robolectric

  private void writeTestConfig() throws IOException {
    // Written by hand rather than with Properties.store: keys are sorted and there is no date
    // line, so the file only changes when a value does. Values are written without the escaping
    // store would add.
    Properties p = new Properties();
    p.setProperty("android_merged_manifest", manifest.toString());
    p.setProperty("android_resource_apk", out.resolve("resources.ap_").toString());
    if (Files.isDirectory(assets)) p.setProperty("android_merged_assets", assets.toString());
    p.setProperty("android_custom_package", pkg);
    Path f = genTestResources.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(f.getParent());
    StringBuilder sb = new StringBuilder("# generated by build/AndroidBuild.java\n");
    for (String k : new TreeMap<>(p).keySet().stream().map(Object::toString).toList()) {
      sb.append(k).append('=').append(p.getProperty(k)).append('\n');
    }
    Files.writeString(f, sb);
  }

  /**
   * Deepest paths sort last, so reverse order deletes children before their parents. Files.walk
   * does not follow symbolic links by default, so the source links are removed without touching
   * their targets.
   */
  private static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      s.sorted(Comparator.reverseOrder()).forEach(p -> {
        try {
          Files.delete(p);
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      });
    }
  }
}
