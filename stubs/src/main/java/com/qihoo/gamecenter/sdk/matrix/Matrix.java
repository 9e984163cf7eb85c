// Stand-in for the 360 game center SDK's Matrix class: empty, only its presence is checked.
package com.qihoo.gamecenter.sdk.matrix;

public class Matrix {
}
