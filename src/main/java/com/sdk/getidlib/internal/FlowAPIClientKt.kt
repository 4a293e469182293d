package com.sdk.getidlib.internal
