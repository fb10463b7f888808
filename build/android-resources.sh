#!/bin/bash -e
# Compiles the app's resources with Debian's aapt and gives every package an R with the app R's ids.
G=target/generated-sources/r
S=
for a in target/dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [[ -d $d/res && $d != */com.android.support.* ]] && S="$S -S $d/res"
done
mkdir -p $G
aapt p -fm --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $G -F target/resources.ap_
A=$(grep -oP 'package="\K[^"]+' src/main/AndroidManifest.xml)
R=$G/${A//.//}/R.java
sed -i 's/static final class/static class/' $R
B=$(sed -n "s/.*static class \(.*\) {/public static class \1 extends $A.R.\1{}/p" $R)
for p in $(grep -hoP 'package="\K[^"]+' target/dependency/*/AndroidManifest.xml; grep -rhoP '^package \K[\w.]+' src/main/java stubs/src/main/java | sort -u); do
  d=${p//.//}
  [ $p = $A ] || [ -f src/main/java/$d/R.java ] || { mkdir -p $G/$d; echo "package $p;public class R{$B}" > $G/$d/R.java; }
done
