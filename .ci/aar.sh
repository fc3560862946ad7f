#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar (classes into target/classes) and
# target/aar-test (test-only ones, into target/test-classes), then makes every R class
# and the resource table target/classes/resources.ap_ with Debian's aapt.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar $t/aar-test
res_args=()
packages=com.facebook:com.atinternet.tracker
unpack() { # aar, destination of its classes
	local dir=${1%.aar}
	[ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$1" -d "$dir"; }
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && { unzip -qqo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
	done
	return 0
}
for aar in $t/aar/*.aar; do
	unpack "$aar" $t/classes
	dir=${aar%.aar}
	[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
	packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
for aar in $t/aar-test/*.aar; do
	[ -f "$t/aar/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	-A src/main/assets \
	-I "$framework" -J $t/generated-sources/r -F $t/classes/resources.ap_ \
	--extra-packages "$packages"
