#!/bin/sh
# Linux start of ArtRays. The code is written for Windows and runs in its home folder (C:\artrays
# there), opening "\artrays\artrays.properties" and "\artrays\" + <output path>. On Linux each such
# name is one plain file name in the working folder, so it is linked here to the real file.
# Usage: artrays.sh [main class]  (com.draletor.artrays.ArtRays when none is given;
# com.draletor.artrays.POVProducer writes one new scene into input/)
cd "$(dirname "$0")" || exit 1
# folders git can't hold and the code doesn't make: POV-Ray writes output/input/F....png and
# output/scenes/....png
mkdir -p input output/input output/scenes
ln -sfn artrays.properties '\artrays\artrays.properties'
ln -sfn output '\artrays\output'
exec java -cp ../target/artrays.jar "${1:-com.draletor.artrays.ArtRays}"
