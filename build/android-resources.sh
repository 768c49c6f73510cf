#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <build>/aar-files: their classes go into <build>/classes,
# their res/ into <build>/aar/<name>/res; then Debian's aapt links the app's and the AARs' resources
# into <build>/resources.ap_ and the R classes into <build>/generated-sources/r.
set -euo pipefail
build=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$build/classes" "$build/aar" "$build/generated-sources/r"
res_args=(-S "$base/src/main/res")
[ -d "$base/stubs/lorrevex/res" ] && res_args+=(-S "$base/stubs/lorrevex/res")
packages="io.lorrevex.onetalk.sistech:io.lorrevex.LorreVex"
for aar in "$build"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$build/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$build/classes" -x 'META-INF/*' 2>/dev/null || true
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$build/classes" -x 'META-INF/*' 2>/dev/null || true; }
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects some syntax of newer AAR resources
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
            find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
    --extra-packages "$packages" \
    -J "$build/generated-sources/r" -F "$build/resources.ap_"
