package com.aliyun.iotx.devicecenter.device.service.service.alcs;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.AlcsSequenceDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.AlcsSequenceQueryDTO;

import java.util.List;

public interface AlcsSequenceService {// alcs sequence manager

    /**
     * 查询 逻辑 mainIid , authIid , masterIId ,buIid , expire_time = 0 (有效期 内 的那个$uuid)
     *
     * @return 返回上述逻辑的 有效的 $uuid 信息
     */
    IoTxResult<AlcsSequenceDTO> getAlcsSequence(AlcsSequenceQueryDTO queryDTO);

    /**
     * 获取所有合法的$uud $tid 信息
     */
    IoTxResult<List<AlcsSequenceDTO>> listAlcsSequence(AlcsSequenceQueryDTO queryDTO);


    /**
     * 设置 此reqId是不可用的 核心是设置有效期 即可
     */
    IoTxResult<Void> setAlcsSequenceInvalid(AlcsSequenceDTO sequence);
}
