#version 300 es
// Samples electrical (PQ or HLG) BT.2020 RGB from a regular texture, applies
// the EOTF chosen by uInputColorTransfer, tone maps to SDR BT.709 if
// uApplyHdrToSdrToneMapping is 1, applies uRgbMatrix, and writes the result
// with the transfer chosen by uOutputColorTransfer.
precision highp float;
uniform sampler2D uTexSampler;
uniform mat4 uRgbMatrix;
// Color transfer: 6 PQ (ST 2084), 7 HLG.
uniform int uInputColorTransfer;
uniform int uApplyHdrToSdrToneMapping;
// Color transfer: 1 linear, 6 PQ, 7 HLG, 10 gamma 2.2.
uniform int uOutputColorTransfer;
in vec2 vTexSamplingCoord;
out vec4 outColor;

const int COLOR_TRANSFER_LINEAR = 1;
const int COLOR_TRANSFER_ST2084 = 6;
const int COLOR_TRANSFER_HLG = 7;
const int COLOR_TRANSFER_GAMMA_2_2 = 10;
const vec3 ERROR_COLOR_RED = vec3(1.0, 0.0, 0.0);
const vec3 ERROR_COLOR_BLUE = vec3(0.0, 0.0, 1.0);
// BT.2020 luma weights and the linear BT.2020 to BT.709 primaries conversion.
const vec3 BT2020_LUMA = vec3(0.2627, 0.6780, 0.0593);
const mat3 BT2020_TO_BT709 = mat3(1.6605, -0.1246, -0.0182,
                                  -0.5876, 1.1329, -0.1006,
                                  -0.0728, -0.0083, 1.1187);
// Nits of SDR reference white and of the assumed HDR peak.
const float SDR_WHITE_NITS = 203.0;
const float HDR_PEAK_NITS = 1000.0;

// PQ (ST 2084) constants.
const float PQ_M1 = 2610.0 / 16384.0;
const float PQ_M2 = 2523.0 / 4096.0 * 128.0;
const float PQ_C1 = 3424.0 / 4096.0;
const float PQ_C2 = 2413.0 / 4096.0 * 32.0;
const float PQ_C3 = 2392.0 / 4096.0 * 32.0;
// HLG constants.
const float HLG_A = 0.17883277;
const float HLG_B = 0.28466892;
const float HLG_C = 0.55991073;

// PQ electrical to linear, 1.0 = 10000 nits.
vec3 pqEotf(vec3 e) {
  vec3 p = pow(clamp(e, 0.0, 1.0), vec3(1.0 / PQ_M2));
  return pow(max(p - PQ_C1, 0.0) / (PQ_C2 - PQ_C3 * p), vec3(1.0 / PQ_M1));
}

// HLG electrical to scene linear in [0, 1].
vec3 hlgEotf(vec3 e) {
  e = clamp(e, 0.0, 1.0);
  return mix((HLG_B + exp((e - HLG_C) / HLG_A)) / 12.0, e * e / 3.0,
             vec3(lessThanEqual(e, vec3(0.5))));
}

// Linear, 1.0 = 10000 nits, to PQ electrical.
vec3 pqOetf(vec3 o) {
  vec3 p = pow(clamp(o, 0.0, 1.0), vec3(PQ_M1));
  return pow((PQ_C1 + PQ_C2 * p) / (1.0 + PQ_C3 * p), vec3(PQ_M2));
}

// Scene linear in [0, 1] to HLG electrical.
vec3 hlgOetf(vec3 o) {
  o = clamp(o, 0.0, 1.0);
  return mix(HLG_A * log(max(12.0 * o - HLG_B, 1e-6)) + HLG_C, sqrt(3.0 * o),
             vec3(lessThanEqual(o, vec3(1.0 / 12.0))));
}

// Writes linear colors with the transfer chosen by uOutputColorTransfer.
vec3 applyOetf(vec3 linearColor) {
  if (uOutputColorTransfer == COLOR_TRANSFER_LINEAR) {
    return linearColor;
  } else if (uOutputColorTransfer == COLOR_TRANSFER_GAMMA_2_2) {
    return pow(clamp(linearColor, 0.0, 1.0), vec3(1.0 / 2.2));
  } else if (uOutputColorTransfer == COLOR_TRANSFER_ST2084) {
    return pqOetf(linearColor);
  } else if (uOutputColorTransfer == COLOR_TRANSFER_HLG) {
    return hlgOetf(linearColor);
  }
  return ERROR_COLOR_BLUE;
}

// Converts electrical BT.2020 colors to linear, per uInputColorTransfer.
vec3 applyEotf(vec3 electrical) {
  if (uInputColorTransfer == COLOR_TRANSFER_ST2084) {
    return pqEotf(electrical);
  } else if (uInputColorTransfer == COLOR_TRANSFER_HLG) {
    return hlgEotf(electrical);
  }
  return ERROR_COLOR_RED;
}

// Simple HDR to SDR tone map: linear BT.2020 from applyEotf to linear BT.709 in
// [0, 1], with SDR white at SDR_WHITE_NITS and the HDR peak rolled off to 1.0
// by an extended Reinhard curve on luminance.
vec3 toneMapHdrToSdr(vec3 linearBt2020) {
  vec3 relativeToWhite;
  if (uInputColorTransfer == COLOR_TRANSFER_ST2084) {
    relativeToWhite = linearBt2020 * (10000.0 / SDR_WHITE_NITS);
  } else {
    // HLG reference OOTF (system gamma 1.2) for an HDR_PEAK_NITS display.
    float sceneLuma = max(dot(BT2020_LUMA, linearBt2020), 1e-6);
    relativeToWhite =
        linearBt2020 * pow(sceneLuma, 0.2) * (HDR_PEAK_NITS / SDR_WHITE_NITS);
  }
  float peak = HDR_PEAK_NITS / SDR_WHITE_NITS;
  float luma = min(dot(BT2020_LUMA, relativeToWhite), peak);
  float mappedLuma = luma * (1.0 + luma / (peak * peak)) / (1.0 + luma);
  vec3 mapped = luma > 0.0 ? relativeToWhite * (mappedLuma / luma) : vec3(0.0);
  return clamp(BT2020_TO_BT709 * mapped, 0.0, 1.0);
}

void main() {
  vec4 inputColor = texture(uTexSampler, vTexSamplingCoord);
  vec3 linearColor = applyEotf(inputColor.rgb);
  if (uApplyHdrToSdrToneMapping == 1) {
    linearColor = toneMapHdrToSdr(linearColor);
  }
  vec4 transformed = uRgbMatrix * vec4(linearColor, 1.0);
  outColor = vec4(applyOetf(transformed.rgb), inputColor.a);
}
