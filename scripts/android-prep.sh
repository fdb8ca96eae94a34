#!/usr/bin/env bash
# Android build steps Maven cannot do by itself; run by maven-antrun-plugin in generate-sources.
#  1. unzip every AAR that dependency:copy-dependencies put in target/aar-files/{compile,runtime,test}/
#     and merge its classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes);
#  2. make the AARs' res/ digestible for Debian's aapt v1 + API 29 framework-res (see normalize below);
#  3. aapt: src/main/res + all AAR res/ -> R.java for the app package and every AAR package
#     (--extra-packages) in target/generated-sources/r, and binary resources in target/resources.ap_;
#  4. write com/android/tools/test_config.properties (read by Robolectric) into target/test-classes;
#  5. stage src/main/java, less the files that left-out.txt names, in target/included-src (the build's source root).
# usage: android-prep.sh BASEDIR BUILD_DIR APP_PACKAGE FRAMEWORK_APK R_PACKAGES (more packages that get the same R, colon-separated)
set -euo pipefail
base=$1 out=$2 pkg=$3 fw=$4 rpkgs=$5
aar=$out/aar
rm -rf "$aar" "$out/generated-sources/r"
mkdir -p "$aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
resdirs=()
pkgs=()
for scope in compile runtime test; do
  [ -d "$out/aar-files/$scope" ] || continue
  dest=$out/classes; [ "$scope" = test ] && dest=$out/test-classes
  for f in "$out/aar-files/$scope"/*.aar; do
    d=$aar/$scope/$(basename "$f" .aar)
    mkdir -p "$d"; unzip -qo "$f" -d "$d" -x 'jni/*' 2>/dev/null || unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null
    done
    [ "$scope" = test ] && continue
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=("$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs+=("$p")
  done
done

# normalize: aapt v1 predates several aapt2 features used by current AARs, and framework-res.apk is API 29.
#  - drop res dirs qualified -v30 and up (they only refine for newer platforms, e.g. values-v31 android:lStar,
#    @android:color/system_*);
#  - <id name="x"/> -> <item type="id" name="x"/>;
#  - <dimen>30%</dimen> -> <item type="dimen" format="fraction">;
#  - inline <macro> (material >= 1.6) into every @macro/ reference, then drop the macro definitions;
#  - drop a repeated <attr name="..."/> inside one <declare-styleable> (constraintlayout 2.1.x);
#  - "@id/x" -> "@+id/x" in XML files (aapt v1 rejects forward references to ids);
#  - drop android:X attribute references (styleable entries, style items, XML attributes) unknown to API 29.
if [ ${#resdirs[@]} -gt 0 ]; then
  find "${resdirs[@]}" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
  known=$out/aar/framework-attrs.txt
  aapt dump resources "$fw" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$known"
  find "${resdirs[@]}" -name '*.xml' -print0 | perl -e '
    BEGIN { open(my $k, "<", "'"$known"'") or die; local $/; %ok = map { ($_ => 1) } split /\s+/, <$k>; die "no framework attrs" if keys %ok < 1000; }
    my @files = do { local $/ = "\0"; map { chomp; $_ } <STDIN> }; my (%macro, %text);
    for my $f (@files) { open(my $r, "<", $f) or die "$f: $!"; local $/; $text{$f} = <$r>; close $r;
      while ($text{$f} =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $macro{$1} = $2; } }
    for (1..5) { for my $m (keys %macro) { $macro{$m} =~ s{\@macro/([\w.]+)}{$macro{$1} // "\@macro/$1"}ge; } }
    for my $f (@files) { my $t = $text{$f}; my $o = $t;
      $t =~ s{\@macro/([\w.]+)}{$macro{$1} // die "unknown macro $1 in $f"}ge;
      $t =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\n?}{}gs;
      $t =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      $t =~ s{<dimen\s+name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
      $t =~ s{(<declare-styleable\b.*?</declare-styleable>)}{ my $b = $1; my %s;
               $b =~ s{[ \t]*<attr\b[^>]*?\bname="([^"]+)"[^>]*/>\n?}{ $s{$1}++ ? "" : $& }ge; $b }gse;
      $t =~ s{<attr\s+format="[^"]*"\s+name="(android:\w+)"}{<attr name="$1"}g;
      $t =~ s{<attr\s+name="(android:\w+)"\s+format="[^"]*"}{<attr name="$1"}g;
      $t =~ s{[ \t]*<attr\s+name="android:(\w+)"\s*/>\n?}{ $ok{$1} ? $& : "" }ge;
      $t =~ s{[ \t]*<item\s+name="android:(\w+)"\s*>.*?</item>\n?}{ $ok{$1} ? $& : "" }gse;
      $t =~ s{\s+android:(\w+)="[^"]*"}{ $ok{$1} ? $& : "" }ge;
      $t =~ s{="\@id/}{="\@+id/}g if $f !~ m{/values[^/]*/[^/]+$};
      if ($t ne $o) { open(my $w, ">", $f) or die; print $w $t; close $w; } }'
fi
extra=$(printf '%s\n' "${pkgs[@]}" ${rpkgs//:/ } | sort -u | paste -sd: -)
resargs=(-S "$base/src/main/res"); for r in "${resdirs[@]}"; do resargs+=(-S "$r"); done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${resargs[@]}" "${assets[@]}" \
  --custom-package "$pkg" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
# android:lStar (API 31) was dropped above, yet androidx.core reads R.styleable.ColorStateListItem_android_lStar on
# API 31 and up (every colour state list a material widget inflates): give it the index of the library's own lStar.
find "$out/generated-sources/r" -name R.java -exec perl -pi -e \
  's/^(\s*)public static final int ColorStateListItem_lStar = (\d+);/$&\n$1public static final int ColorStateListItem_android_lStar = $2;/' {} +
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS

# 5. only the files that compile are in the build: left-out.txt lists the others (a path or a folder/ per line, '#' starts a comment)
src=$out/included-src
rm -rf "$src"; mkdir -p "$src"
sed 's/#.*//; s/[[:space:]]*$//; /^$/d' "$base/left-out.txt" > "$out/left-out.list"
(cd "$base/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) |
  awk 'FILENAME==ARGV[1] { out[$0]=1; next } { keep=1; for (p in out) if ($0==p || (p ~ /\/$/ && index($0,p)==1)) keep=0; if (keep) print }' \
    "$out/left-out.list" - |
  while read -r f; do mkdir -p "$src/$(dirname "$f")"; ln -s "$base/src/main/java/$f" "$src/$f"; done
