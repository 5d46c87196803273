package de.alrevio.peppergis.client.model.tour;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModelImpl;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModelImpl;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.client.model.staff.DelivererApplicantFeedbackModel;
import de.alrevio.peppergis.client.model.staff.DelivererApplicantFeedbackModelImpl;
import de.alrevio.peppergis.client.model.staff.DelivererPayrollModel;
import de.alrevio.peppergis.client.model.staff.DelivererPayrollModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDto;
import de.alrevio.peppergis.dto.staff.DelivererPayrollDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDto;
import de.alrevio.peppergis.dto.tour.DelivererBranchDto;
import de.alrevio.peppergis.dto.tour.DelivererDocumentDto;
import de.alrevio.peppergis.dto.tour.DelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.DelivererFieldWorkerRewardDto;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererHistoryDto;
import de.alrevio.peppergis.dto.tour.DelivererHolidaySettingsDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectRelationDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationDto;
import de.alrevio.peppergis.dto.tour.DelivererMaxSalaryDto;
import de.alrevio.peppergis.dto.tour.DelivererMaxValueSetDto;
import de.alrevio.peppergis.dto.tour.DelivererNightSurchargeDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererRelativeCommunicationDto;
import de.alrevio.peppergis.dto.tour.DelivererRewardDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusObjectDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusTimeWindowDto;
import de.alrevio.peppergis.dto.tour.DelivererWorkingTimesDto;
import de.alrevio.peppergis.dto.tour.VehicleDto;
import de.alrevio.peppergis.exception.StaleStateException;

public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto> implements DelivererModel {

    /**
     * Propagates the stale check to every child model that the incoming DTO refers to and that is
     * already held in the model cache. A child with no cached model is skipped, so nothing is
     * checked for it. A null array or a null single reference means that part was not sent and is
     * skipped too. The first child that throws StaleStateException ends the method, and the
     * children after it in this sequence are not checked. Changing the order of the blocks
     * therefore changes which stale child is reported.
     */
    @Override
    protected void checkStaleByDto(final DelivererFullDto delivererDto) throws StaleStateException {
        final DelivererBranchDto[] branchDtos = delivererDto.getBranchs();
        if (branchDtos != null) {
            for (final DelivererBranchDto branchDto : branchDtos) {
                // The cache is keyed by the interface class, but checkStaleState is called on the
                // Impl type, so the cast is needed. A cached entry of another implementation would
                // fail here with ClassCastException. Array elements must be non-null, because
                // getId() is called on each one directly.
                final DelivererBranchModelImpl branchModel = (DelivererBranchModelImpl) getModelCache().getModel(DelivererBranchModel.class, branchDto.getId());
                if (branchModel != null) {
                    branchModel.checkStaleState(branchDto);
                }
            }
        }

        final AccountDto accountDto = delivererDto.getAccount();
        // Unlike the array loops, a single reference without an id is skipped before the cache
        // lookup. Such a reference has no persisted identity to compare against.
        if (accountDto != null && accountDto.getId() != null) {
            final AccountModelImpl accountModel = (AccountModelImpl) getModelCache().getModel(AccountModel.class, accountDto.getId());
            if (accountModel != null) {
                accountModel.checkStaleState(accountDto);
            }
        }

        final VehicleDto[] vehicleDtos = delivererDto.getVehicles();
        if (vehicleDtos != null) {
            for (final VehicleDto vehicleDto : vehicleDtos) {
                final VehicleModelImpl vehicleModel = (VehicleModelImpl) getModelCache().getModel(VehicleModel.class, vehicleDto.getId());
                if (vehicleModel != null) {
                    vehicleModel.checkStaleState(vehicleDto);
                }
            }
        }

        final DelivererStatusTimeWindowDto[] statusTimeWindowDtos = delivererDto.getStatusTimeWindows();
        if (statusTimeWindowDtos != null) {
            for (final DelivererStatusTimeWindowDto statusTimeWindowDto : statusTimeWindowDtos) {
                final DelivererStatusTimeWindowModelImpl statusTimeWindowModel = (DelivererStatusTimeWindowModelImpl) getModelCache().getModel(DelivererStatusTimeWindowModel.class, statusTimeWindowDto.getId());
                if (statusTimeWindowModel != null) {
                    statusTimeWindowModel.checkStaleState(statusTimeWindowDto);
                }
            }
        }

        final DelivererEmploymentDto employmentDto = delivererDto.getEmployment();
        if (employmentDto != null && employmentDto.getId() != null) {
            final DelivererEmploymentModelImpl employmentModel = (DelivererEmploymentModelImpl) getModelCache().getModel(DelivererEmploymentModel.class, employmentDto.getId());
            if (employmentModel != null) {
                employmentModel.checkStaleState(employmentDto);
            }
        }

        // The getter is singular but returns an array, and it is handled like the other
        // collections.
        final DelivererRewardDto[] aRewardDtos = delivererDto.getReward();
        if (aRewardDtos != null) {
            for (final DelivererRewardDto aRewardDto : aRewardDtos) {
                final DelivererRewardModelImpl aRewardModel = (DelivererRewardModelImpl) getModelCache().getModel(DelivererRewardModel.class, aRewardDto.getId());
                if (aRewardModel != null) {
                    aRewardModel.checkStaleState(aRewardDto);
                }
            }
        }

        final DelivererNightSurchargeDto[] aNightSurchargeDtos = delivererDto.getNightSurcharge();
        if (aNightSurchargeDtos != null) {
            for (final DelivererNightSurchargeDto aNightSurchargeDto : aNightSurchargeDtos) {
                final DelivererNightSurchargeModelImpl aNightSurchargeModel = (DelivererNightSurchargeModelImpl) getModelCache().getModel(DelivererNightSurchargeModel.class, aNightSurchargeDto.getId());
                if (aNightSurchargeModel != null) {
                    aNightSurchargeModel.checkStaleState(aNightSurchargeDto);
                }
            }
        }

        final DelivererMaxSalaryDto[] aMaxSalaryDtos = delivererDto.getMaxSalary();
        if (aMaxSalaryDtos != null) {
            for (final DelivererMaxSalaryDto aMaxSalaryDto : aMaxSalaryDtos) {
                final DelivererMaxSalaryModelImpl aMaxSalaryModel = (DelivererMaxSalaryModelImpl) getModelCache().getModel(DelivererMaxSalaryModel.class, aMaxSalaryDto.getId());
                if (aMaxSalaryModel != null) {
                    aMaxSalaryModel.checkStaleState(aMaxSalaryDto);
                }
            }
        }

        final DelivererWorkingTimesDto[] workingTimeDtos = delivererDto.getWorkingTimes();
        if (workingTimeDtos != null) {
            for (final DelivererWorkingTimesDto workingTimeDto : workingTimeDtos) {
                final DelivererWorkingTimesModelImpl workingTimeModel = (DelivererWorkingTimesModelImpl) getModelCache().getModel(DelivererWorkingTimesModel.class, workingTimeDto.getId());
                if (workingTimeModel != null) {
                    workingTimeModel.checkStaleState(workingTimeDto);
                }
            }
        }

        final DelivererHolidaySettingsDto[] holidaySettingDtos = delivererDto.getHolidaySettings();
        if (holidaySettingDtos != null) {
            for (final DelivererHolidaySettingsDto holidaySettingDto : holidaySettingDtos) {
                final DelivererHolidaySettingsModelImpl holidaySettingModel = (DelivererHolidaySettingsModelImpl) getModelCache().getModel(DelivererHolidaySettingsModel.class, holidaySettingDto.getId());
                if (holidaySettingModel != null) {
                    holidaySettingModel.checkStaleState(holidaySettingDto);
                }
            }
        }

        final DelivererAttributeValueDto[] delivererAttributeValueDtos = delivererDto.getDelivererAttributeValues();
        if (delivererAttributeValueDtos != null) {
            for (final DelivererAttributeValueDto delivererAttributeValueDto : delivererAttributeValueDtos) {
                final DelivererAttributeValueModelImpl delivererAttributeValueModel = (DelivererAttributeValueModelImpl) getModelCache().getModel(DelivererAttributeValueModel.class, delivererAttributeValueDto.getId());
                if (delivererAttributeValueModel != null) {
                    delivererAttributeValueModel.checkStaleState(delivererAttributeValueDto);
                }
            }
        }

        final DelivererDocumentDto[] documentDtos = delivererDto.getDocuments();
        if (documentDtos != null) {
            for (final DelivererDocumentDto documentDto : documentDtos) {
                final DelivererDocumentModelImpl documentModel = (DelivererDocumentModelImpl) getModelCache().getModel(DelivererDocumentModel.class, documentDto.getId());
                if (documentModel != null) {
                    documentModel.checkStaleState(documentDto);
                }
            }
        }

        final DelivererLoanObjectRelationDto[] delivererLoanObjectRelationDtos = delivererDto.getDelivererLoanObjectRelations();
        if (delivererLoanObjectRelationDtos != null) {
            for (final DelivererLoanObjectRelationDto delivererLoanObjectRelationDto : delivererLoanObjectRelationDtos) {
                final DelivererLoanObjectRelationModelImpl delivererLoanObjectRelationModel = (DelivererLoanObjectRelationModelImpl) getModelCache().getModel(DelivererLoanObjectRelationModel.class, delivererLoanObjectRelationDto.getId());
                if (delivererLoanObjectRelationModel != null) {
                    delivererLoanObjectRelationModel.checkStaleState(delivererLoanObjectRelationDto);
                }
            }
        }

        final DelivererStatusObjectDto[] aDelivererStatusObjectDtos = delivererDto.getDelivererStatusObject();
        if (aDelivererStatusObjectDtos != null) {
            for (final DelivererStatusObjectDto aDelivererStatusObjectDto : aDelivererStatusObjectDtos) {
                final DelivererStatusObjectModelImpl aDelivererStatusObjectModel = (DelivererStatusObjectModelImpl) getModelCache().getModel(DelivererStatusObjectModel.class, aDelivererStatusObjectDto.getId());
                if (aDelivererStatusObjectModel != null) {
                    aDelivererStatusObjectModel.checkStaleState(aDelivererStatusObjectDto);
                }
            }
        }

        final DelivererRelativeCommunicationDto[] delivererRelativeCommunicationDtos = delivererDto.getDelivererRelativeCommunications();
        if (delivererRelativeCommunicationDtos != null) {
            for (final DelivererRelativeCommunicationDto delivererRelativeCommunicationDto : delivererRelativeCommunicationDtos) {
                final DelivererRelativeCommunicationModelImpl delivererRelativeCommunicationModel = (DelivererRelativeCommunicationModelImpl) getModelCache().getModel(DelivererRelativeCommunicationModel.class, delivererRelativeCommunicationDto.getId());
                if (delivererRelativeCommunicationModel != null) {
                    delivererRelativeCommunicationModel.checkStaleState(delivererRelativeCommunicationDto);
                }
            }
        }

        // The logistican is a CustomerDto, so its check goes through the customer model cache
        // rather than a deliverer child type. This keeps a shared customer consistent with the
        // version embedded here.
        final CustomerDto logisticanDto = delivererDto.getLogistican();
        if (logisticanDto != null && logisticanDto.getId() != null) {
            final CustomerModelImpl logisticanModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, logisticanDto.getId());
            if (logisticanModel != null) {
                logisticanModel.checkStaleState(logisticanDto);
            }
        }

        final DelivererLocationDto[] locationDtos = delivererDto.getLocations();
        if (locationDtos != null) {
            for (final DelivererLocationDto locationDto : locationDtos) {
                final DelivererLocationModelImpl locationModel = (DelivererLocationModelImpl) getModelCache().getModel(DelivererLocationModel.class, locationDto.getId());
                if (locationModel != null) {
                    locationModel.checkStaleState(locationDto);
                }
            }
        }

        final DelivererMaxValueSetDto[] maxValueSetDtos = delivererDto.getMaxValueSets();
        if (maxValueSetDtos != null) {
            for (final DelivererMaxValueSetDto maxValueSetDto : maxValueSetDtos) {
                final DelivererMaxValueSetModelImpl maxValueSetModel = (DelivererMaxValueSetModelImpl) getModelCache().getModel(DelivererMaxValueSetModel.class, maxValueSetDto.getId());
                if (maxValueSetModel != null) {
                    maxValueSetModel.checkStaleState(maxValueSetDto);
                }
            }
        }

        final DelivererHistoryDto[] delivererHistorieDtos = delivererDto.getDelivererHistories();
        if (delivererHistorieDtos != null) {
            for (final DelivererHistoryDto delivererHistorieDto : delivererHistorieDtos) {
                final DelivererHistoryModelImpl delivererHistorieModel = (DelivererHistoryModelImpl) getModelCache().getModel(DelivererHistoryModel.class, delivererHistorieDto.getId());
                if (delivererHistorieModel != null) {
                    delivererHistorieModel.checkStaleState(delivererHistorieDto);
                }
            }
        }

        final DelivererApplicantFeedbackDto[] feedbackDtos = delivererDto.getFeedbacks();
        if (feedbackDtos != null) {
            for (final DelivererApplicantFeedbackDto feedbackDto : feedbackDtos) {
                final DelivererApplicantFeedbackModelImpl feedbackModel = (DelivererApplicantFeedbackModelImpl) getModelCache().getModel(DelivererApplicantFeedbackModel.class, feedbackDto.getId());
                if (feedbackModel != null) {
                    feedbackModel.checkStaleState(feedbackDto);
                }
            }
        }

        final DelivererFieldWorkerRewardDto[] fieldWorkerRewardDtos = delivererDto.getFieldWorkerRewards();
        if (fieldWorkerRewardDtos != null) {
            for (final DelivererFieldWorkerRewardDto fieldWorkerRewardDto : fieldWorkerRewardDtos) {
                final DelivererFieldWorkerRewardModelImpl fieldWorkerRewardModel = (DelivererFieldWorkerRewardModelImpl) getModelCache().getModel(DelivererFieldWorkerRewardModel.class, fieldWorkerRewardDto.getId());
                if (fieldWorkerRewardModel != null) {
                    fieldWorkerRewardModel.checkStaleState(fieldWorkerRewardDto);
                }
            }
        }

        final EquipmentRequestDto[] equipmentRequestDtos = delivererDto.getEquipmentRequests();
        if (equipmentRequestDtos != null) {
            for (final EquipmentRequestDto equipmentRequestDto : equipmentRequestDtos) {
                final EquipmentRequestModelImpl equipmentRequestModel = (EquipmentRequestModelImpl) getModelCache().getModel(EquipmentRequestModel.class, equipmentRequestDto.getId());
                if (equipmentRequestModel != null) {
                    equipmentRequestModel.checkStaleState(equipmentRequestDto);
                }
            }
        }

        final RemainFetchingRequestDto[] remainFetchingRequestDtos = delivererDto.getRemainFetchingRequests();
        if (remainFetchingRequestDtos != null) {
            for (final RemainFetchingRequestDto remainFetchingRequestDto : remainFetchingRequestDtos) {
                final RemainFetchingRequestModelImpl remainFetchingRequestModel = (RemainFetchingRequestModelImpl) getModelCache().getModel(RemainFetchingRequestModel.class, remainFetchingRequestDto.getId());
                if (remainFetchingRequestModel != null) {
                    remainFetchingRequestModel.checkStaleState(remainFetchingRequestDto);
                }
            }
        }

        // This is the last check, so a stale payroll is only reported if every earlier child
        // passed.
        final DelivererPayrollDto[] payrollDtos = delivererDto.getPayrolls();
        if (payrollDtos != null) {
            for (final DelivererPayrollDto payrollDto : payrollDtos) {
                final DelivererPayrollModelImpl payrollModel = (DelivererPayrollModelImpl) getModelCache().getModel(DelivererPayrollModel.class, payrollDto.getId());
                if (payrollModel != null) {
                    payrollModel.checkStaleState(payrollDto);
                }
            }
        }
    }

    /**
     * Builds the full DTO from this model's scalar fields and the logistican reference only. Child
     * collections such as branches, vehicles and payrolls are never filled in here, even though
     * checkStaleByDto reads them from incoming DTOs.
     */
    @Override
    public DelivererFullDto createDto() {
        final Long id = getId();
        final DelivererFullDto delivererDto;
        // A model that has not been saved has no id. It is identified by its temporary UUID, so
        // the receiver can match it to the entity it creates. Once saved, id and version are sent
        // instead, and the version is what the stale checks compare.
        if (id == null) {
            delivererDto = new DelivererFullDto(getTempUUID());
        } else {
            delivererDto = new DelivererFullDto(id, getVersion());
        }
        delivererDto.setDelivererNumber(getDelivererNumber());
        delivererDto.setLastName(getLastName());
        delivererDto.setFirstName(getFirstName());
        delivererDto.setBirthday(getBirthday());
        delivererDto.setPhoneNumber(getPhoneNumber());
        delivererDto.setMobileNumber(getMobileNumber());
        delivererDto.setEmail(getEmail());
        delivererDto.setBlockMobileData(getBlockMobileData());
        delivererDto.setMobilePauseTime(getMobilePauseTime());
        delivererDto.setGpsDeactivationCode(getGpsDeactivationCode());
        delivererDto.setLogo(getLogo());
        delivererDto.setExternalNumber(getExternalNumber());
        delivererDto.setSalutation(getSalutation());
        delivererDto.setAcademicTitle(getAcademicTitle());
        delivererDto.setBirthName(getBirthName());
        // The cast is needed because createProxy is declared on the Impl type.
        final CustomerModelImpl logistican = (CustomerModelImpl) getLogistican();
        // The logistican is sent as a proxy carrying only its identity, not as a full CustomerDto,
        // so its own fields are not written with this deliverer. When there is no logistican, the
        // field is left unset rather than cleared explicitly.
        if (logistican != null) {
            delivererDto.setLogistican(logistican.createProxy());
        }
        delivererDto.setApplicantNumber(getApplicantNumber());
        // The applicant hash and salt are copied verbatim from the model; nothing here derives or
        // checks them.
        delivererDto.setApplicantHash(getApplicantHash());
        delivererDto.setApplicantSalt(getApplicantSalt());
        delivererDto.setApplicantConfirmed(getApplicantConfirmed());
        delivererDto.setApplicantDescription(getApplicantDescription());
        delivererDto.setSource(getSource());
        delivererDto.setReleasedFromWorkDate(getReleasedFromWorkDate());
        delivererDto.setFieldWorker(getFieldWorker());
        delivererDto.setNotes(getNotes());
        return delivererDto;
    }

    /**
     * The proxy carries identity only: the temporary UUID for an unsaved model, otherwise id and
     * version. It follows the same rule as createDto, so a full DTO and a proxy built from the
     * same model identify it in the same way.
     */
    @Override
    public DelivererProxyDto createProxy() {
        final Long id = getId();
        final DelivererProxyDto delivererDto;
        if (id == null) {
            delivererDto = new DelivererProxyDto(getTempUUID());
        } else {
            delivererDto = new DelivererProxyDto(id, getVersion());
        }

        return delivererDto;
    }
}
