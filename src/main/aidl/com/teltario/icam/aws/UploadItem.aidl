package com.teltario.icam.aws;

parcelable UploadItem;
