package com.yunos.tv.player.media.view;


public class IgnoreDestroyView {

}
