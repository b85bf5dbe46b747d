#!/usr/bin/env bash
# Unpacks ActionBarSherlock (classes into target/classes, res to aapt) and androidx.test:monitor,
# then makes R and the resources apk that Robolectric reads.
set -e
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p target/generated-sources/r target/aar/abs target/aar/monitor target/classes
(cd target/aar/abs && jar xf ../abs.aar res classes.jar)
(cd target/aar/monitor && jar xf ../monitor.aar classes.jar)
(cd target/classes && jar xf ../aar/abs/classes.jar)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -S target/aar/abs/res -I "$fw" "${assets[@]}" --extra-packages com.talteto.android.lib:com.actionbarsherlock \
  --auto-add-overlay -F target/resources.ap_
