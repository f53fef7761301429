package com.yunos.tv.player.top;


public class MTopRequestParams {

}
