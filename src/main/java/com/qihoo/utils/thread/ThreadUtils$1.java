package com.qihoo.utils.thread;
