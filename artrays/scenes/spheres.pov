// A plain scene, reused every USE_SCENE_EVERY-th frame.
#version 3.7;
global_settings { assumed_gamma 1.0 }
#include "colors.inc"

camera {
   location <0, 150, -800>
   direction <0, 0, 1>
   right 1.333 * x
   up y
   look_at <0, 0, 0>
}

light_source { <-400, 500, -600> color White }

plane { y, -100 pigment { checker color White, color Gray50 scale 100 } }

sphere { <-200, 0, 0>, 100 pigment { color Red } finish { phong 0.8 } }
sphere { <0, 0, 150>, 100 pigment { color Green } finish { reflection { 0.3 } } }
sphere { <200, 0, 0>, 100 pigment { color Blue } finish { phong 0.8 } }
