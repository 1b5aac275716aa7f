set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
S=""; P=":com.cylalor.explore:com.cylalor.fit:com.cylalor.thirtydaylib:com.cylalor.workouthelper:com.cylalor.workouthelper.vo:com.obrobex.admob:com.obrobex.funnyad:com.obrobex.smaato:com.obrobex.zjad:com.pelronix.tips:com.zaldadex.admanager:com.zaldadex.workout.commonutils:com.zj.lib.tts"
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename $a .aar); mkdir -p $d; (cd $d && unzip -qo ../$(basename $a) classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true)
  [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' {} +
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*' 2>/dev/null || true)
  [ -f $d/classes.jar ] && (mkdir -p $T/aarcls && cd $T/aarcls && unzip -qo ../../$d/classes.jar -x 'META-INF/*' 2>/dev/null || true)
  if [ -d "$d/res" ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "${P#:}" -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=evvarel.flatstomach.absworkout.fatburning\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/classes/com/android/tools/test_config.properties
