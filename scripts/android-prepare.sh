#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path, links the resources with
# Debian's aapt into R classes and target/resources.ap_ and prepares the synthetic-views compiler plugin.
set -euo pipefail
base="$1"
t="$base/target"
gen="$t/generated-sources/r"
app_pkg=com.talbevia.live
module_pkgs=com.galmeto.base:com.galmeto.module:com.galmeto.module.chat:com.galmeto.moudule.user:com.quararen.moment:com.yhtv.app:com.galmeto.update:com.galmeto.biz.login
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$t/aar" "$t/classes" "$gen" "$t/kotlin-classes"

# 1. AARs: classes and libs into target/classes, res kept per AAR (with fix-ups for the old aapt)
res_args=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # an AAR whose classes are all in libs/ (Bugly) has an empty classes.jar: unzip warns (status 1)
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 1 ]; }
    # kotlinc finds an AAR's top-level functions (fragment-ktx's viewModels) through its module file
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$t/classes" 2>/dev/null || true; }
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*'; done
    if [ -d "$dir/res" ]; then
      rm -rf "$dir"/res/*-v3[1-6] "$dir"/res/*-v3[1-6]-*
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#="@id/#="@+id/#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done

# 2. Resources: the app's first, so that they win the overlays
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$t/resources.ap_" \
  --custom-package "$app_pkg" --extra-packages "$module_pkgs"
app_r="$gen/${app_pkg//.//}/R.java"
sed -i 's/public static final class/public static class/' "$app_r"
classes=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  case ":$module_pkgs:$app_pkg:" in *":$pkg:"*) continue;; esac
  out="$gen/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  { echo "package $pkg;"; echo "public final class R {"
    for c in $classes; do echo "  public static class $c extends $app_pkg.R.$c {}"; done
    echo "}"; } > "$out"
done

# 3. Robolectric finds the resources through this file on the test class path
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$app_pkg
EOF

# 4. kotlin-android-extensions is built for the shaded compiler: rename its packages for kotlinc
kae="$t/kae"
if [ ! -f "$kae/kae.jar" ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$kae/rules.txt"
  java -cp "$kae/jarjar-1.7.2.jar:$kae/asm-7.0.jar:$kae/asm-commons-7.0.jar" org.pantsbuild.jarjar.Main \
    process "$kae/rules.txt" "$kae/kae-orig.jar" "$kae/kae.jar"
fi

